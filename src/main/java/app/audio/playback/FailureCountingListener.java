/*
 * Counts errors in the engine's shared soundChangeTime and soundChangeCount fields, and calls the
 * engine's sendState when three land within 2000 of the time that opened the current window.
 */
package app.audio.playback;

/** Counts errors; a third within two seconds of the first sends the state. */
public final class FailureCountingListener implements F.b {
    public final PlayerBridge engine;

    public FailureCountingListener(PlayerBridge engine) {
        this.engine = engine;
    }

    @Override
    public final void o(F.a_2 eventTime, Exception error) {
        PlayerBridge engine = this.engine;
        // Errors are skipped while a play is pending, and once the count reaches three; from then
        // on, errors here neither reset the count nor send again.
        if (engine.pendingPlay) return;
        if (engine.soundChangeCount >= 3) return;

        long now = eventTime.a;
        if (now - engine.soundChangeTime > 2_000L) {
            engine.soundChangeTime = now;
            engine.soundChangeCount = 0;
        }

        engine.soundChangeCount++;
        if (engine.soundChangeCount >= 3) engine.sendState();
    }
}
