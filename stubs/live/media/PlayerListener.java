// Stand-in for media3's Player.Listener: the events the app listens to, each empty by default.
package media;

public interface PlayerListener {
    default void onPlaybackStateChanged(int state) {}

    /**
     * media3 takes playWhenReady first, then the reason.
     */
    default void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {}

    default void onIsPlayingChanged(boolean isPlaying) {}

    /**
     * media3 passes the reason last.
     */
    default void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {}

    default void onPlayerError(PlaybackError error) {}

    default void onTracksChanged(Tracks tracks) {}

    default void onRenderedFirstFrame() {}

    default void onVideoSizeChanged(x.u0_2 videoSize) {}

    default void onSurfaceSizeChanged(int width, int height) {}

    default void onAudioSessionIdChanged(int audioSessionId) {}
}
