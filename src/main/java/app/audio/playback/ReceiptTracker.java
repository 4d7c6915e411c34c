package app.audio.playback;

public final class ReceiptTracker {

    public final long createdAt;

    public ReceiptState state;

    /**
     * Stays null until set; the long fields start at zero.
     */
    public Long pendingSince;

    public long deadlineMillis;

    public long backoffMillis;

    public long retryCount;

    public long lastSentAt;

    public long lastAckAt;

    public ReceiptTracker(long createdAt) {
        this.createdAt = createdAt;
        this.state = ReceiptState.NONE;
    }

}
