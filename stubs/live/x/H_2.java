// Stand-in for media3's MediaItem: its address and metadata.
package x;

public final class H_2 {
    public static final H_2 g = new H_2("", new x_2(new v_2()), null, new B_2(new A_2()), K_2.K, D_2.d);
    public final C_2 localConfiguration;
    public final K_2 mediaMetadata;

    /**
     * Unlike MediaItem, drops mediaId, clipping, live and request.
     */
    public H_2(String mediaId, x_2 clipping, C_2 localConfiguration, B_2 live, K_2 mediaMetadata, D_2 request) {
        this.localConfiguration = localConfiguration;
        this.mediaMetadata = mediaMetadata;
    }
}
