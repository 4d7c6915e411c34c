package player;

import media.PlayerListener;

/** An event for the player's listeners: kind 1 tells of a new audio session id. */
public final class PlayerEventCallback {
    public final int value;
    public final int kind;

    public PlayerEventCallback(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public final void invoke(PlayerListener listener) {
        listener.onAudioSessionIdChanged(value);
    }
}
