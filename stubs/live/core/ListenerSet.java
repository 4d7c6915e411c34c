// Stand-in for media3's ListenerSet: the player's listeners.
package core;

import events.EventTask;

import java.util.concurrent.CopyOnWriteArrayList;

import media.PlayerListener;

public final class ListenerSet extends CopyOnWriteArrayList<PlayerListener> {
    public final void send(int eventFlag, EventTask event) {
        for (PlayerListener listener : this) {
            event.invoke(listener);
        }
    }

    public final void send(int eventFlag, player.PlayerEventCallback event) {
        for (PlayerListener listener : this) {
            event.invoke(listener);
        }
    }

    public final void release() {
        clear();
    }
}
