package player;

import core.ListenerSet;

import media.PlayerListener;

/** An event for the player's listeners: kind 1 tells of a new audio session id. */
public final class PlayerEventCallback implements ListenerSet.Event {
    public final int value;
    public final int kind;

    public PlayerEventCallback(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void invoke(PlayerListener listener) {
        listener.onAudioSessionIdChanged(value);
    }
}
