/*
 * The four values of ReceiptTracker.event; a new tracker starts at NONE.
 */
package app.audio.playback;

public enum ReceiptState {

    NONE,

    HELD,

    CAUGHT_UP,

    CARRIED

}
