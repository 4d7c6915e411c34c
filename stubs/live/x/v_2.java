// Stand-in for media3's MediaItem.ClippingConfiguration.Builder: nothing set, no clipping.
package x;

public final class v_2 {
}
