// Stand-in for media3's MediaItem.LiveConfiguration: the defaults.
package x;

public final class B_2 {
    public B_2(A_2 builder) {
    }
}
