// Stand-in for media3's listener event lambdas: kind 6 tells of a release that timed out.
package events;

import core.ListenerSet;

import media.PlaybackError;
import media.PlayerListener;

import java.util.concurrent.TimeoutException;

public final class EventTask implements ListenerSet.Event {
    public EventTask(int kind) {
    }

    @Override
    public final void invoke(PlayerListener listener) {
        listener.onPlayerError(new PlaybackError("the player did not release in time", new TimeoutException(), 1003));
    }
}
