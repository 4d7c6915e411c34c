/*
 * Plain mutable holder of session flags and times, shared through PlayerBridge's state field.
 */
package app.audio.playback;

public final class SessionState {
    public boolean hasError;
    public boolean seekInProgress;
    public boolean live;
    public boolean destroyed;
    public Long durationMs;
    public Long lastPositionMs;
    public Long liveStartMs;
}
