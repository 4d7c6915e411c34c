package app.dispatch;

/*
 * Task posted for an {@link EventBuffer}: kind 0 reports {@code value} when the buffer's counter
 * is zero; any other kind decrements the counter first.
 */
public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final EventBuffer owner;
    public final Object value;

    public DeferredRunnable(EventBuffer owner, Object value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                // Decrements first. With a counter of 2, the first such run only lowers it to 1
                // and the second reports the value.
                if (--this.owner.maxQueueSize == 0) {
                    this.owner.onValueChanged(this.value);
                }
                return;

            case 0:
                // Reports without changing the counter.
                if (this.owner.maxQueueSize == 0) {
                    this.owner.onValueChanged(this.value);
                }
                return;
        }
    }
}
