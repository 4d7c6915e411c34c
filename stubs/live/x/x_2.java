// Stand-in for media3's MediaItem.ClippingProperties: no clipping.
package x;

public final class x_2 {
    public x_2(v_2 builder) {
    }
}
