/*
 * Mutable receipt fields with a fixed hold limit; event starts at NONE, heldRaw at null and every
 * other long at zero.
 */
package app.audio.playback;

public final class ReceiptTracker {

    public final long holdLimit;

    public ReceiptState event;

    public Long heldRaw;

    public long offset;

    public long position;

    public long lastRaw;

    public long heldFrom;

    public long heldAt;

    public ReceiptTracker(long holdLimit) {
        this.holdLimit = holdLimit;
        this.event = ReceiptState.NONE;
    }

}
