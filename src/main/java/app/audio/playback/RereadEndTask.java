package app.audio.playback;

import core.PlayerImpl;

import selection.TrackParameters;
import selection.TrackParametersBuilder;

/** The second half of a reread; turns text tracks back on if the session is still the same. */
public final class RereadEndTask implements Runnable {
    public final int session;
    public final PlayerBridge bridge;

    public RereadEndTask(int session, PlayerBridge bridge) {
        this.session = session;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        if (bridge.sessionId != session) {
            return;
        }
        PlayerImpl player = (PlayerImpl) bridge.player;
        TrackParametersBuilder builder = new TrackParametersBuilder((TrackParameters) player.getTrackSelectionParameters());
        builder.setTrackTypeDisabled(3, false);
        player.setTrackSelectionParameters(builder.build());
    }
}
