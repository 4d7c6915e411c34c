// Stand-in for media3's ExoPlayer interface: the app calls the player through core.PlayerImpl.
package androidx.media3.exoplayer;

public interface ExoPlayer {
}
