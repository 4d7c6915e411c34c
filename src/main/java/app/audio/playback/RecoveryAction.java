/*
 * Lists four recovery actions as an enum with no behavior of its own.
 */
package app.audio.playback;

public enum RecoveryAction {
    NOTHING,
    TURN_OFF,
    TURN_ON,
    GIVE_UP
}
