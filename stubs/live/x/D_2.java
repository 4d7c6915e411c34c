// Stand-in for media3's MediaItem.RequestMetadata: only the empty one.
package x;

public final class D_2 {
    public static final D_2 d = new D_2();
}
