// Stand-in for media3's ListenerSet: the player's listeners.
package core;

import java.util.concurrent.CopyOnWriteArrayList;

import media.PlayerListener;

public final class ListenerSet extends CopyOnWriteArrayList<PlayerListener> {
    /** One event for the listeners, told to each in turn. */
    public interface Event {
        void invoke(PlayerListener listener);
    }

    public final void send(int eventFlag, Event event) {
        for (PlayerListener listener : this) {
            event.invoke(listener);
        }
    }

    public final void release() {
        clear();
    }
}
