// Stand-in for the supplier lambdas of media3's ExoPlayer.Builder: kind 1 supplies the track
// selector it is given.
package core;

public final class SupplierTask {
    public final Object supplied;

    public SupplierTask(int kind, Object supplied) {
        this.supplied = supplied;
    }
}
