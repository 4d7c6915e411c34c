// Stand-in for media3's MediaItem.DrmConfiguration: never made by the app, which sets no DRM.
package x;

public final class z_2 {
    public z_2(y_2 builder) {
    }
}
