// Stand-in for the supplier lambdas of media3's ExoPlayer.Builder: the stand-in player selects no
// tracks, so the track selector (kind 1) is not kept.
package core;

public final class SupplierTask {
    public SupplierTask(int kind, Object supplied) {
    }
}
