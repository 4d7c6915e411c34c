// Stand-in for media3's MediaMetadata: only the title the app sets.
package x;

public final class K_2 {
    public static final K_2 K = new K_2(new J_2());
    public final CharSequence title;

    public K_2(J_2 builder) {
        this.title = builder.a;
    }
}
