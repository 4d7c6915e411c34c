package tasks;

import app.audio.playback.PlayerBridge;

/** Kind 4: while a session is on, sends the player's state and comes back a second later. */
public final class UpdateTask implements Runnable {
    public final PlayerBridge bridge;

    public UpdateTask(int kind, PlayerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        PlayerBridge bridge = this.bridge;
        if (bridge.sessionId == 0) {
            return;
        }
        bridge.sendState();
        bridge.mainHandler.postDelayed(this, 1000L);
    }
}
