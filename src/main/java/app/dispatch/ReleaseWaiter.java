package app.dispatch;

import timing.Clock;

/** Lets the releasing thread wait, for a bounded time, until the playback thread has released. */
public final class ReleaseWaiter {
    public final Clock clock;
    public boolean opened;

    public ReleaseWaiter(Clock clock) {
        this.clock = clock;
    }

    public final synchronized void open() {
        opened = true;
        notifyAll();
    }

    /** Whether it was opened before timeoutMs ran out. */
    public final synchronized boolean blockFor(long timeoutMs) {
        long now = clock.elapsedRealtime();
        long end = now + timeoutMs;
        try {
            while (!opened && now < end) {
                wait(end - now);
                now = clock.elapsedRealtime();
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
        return opened;
    }
}
