/*
 * Passes each command straight to the ExecutorService given at construction, and stores the
 * callbacks object as given.
 */
package app.concurrent;

import H.x_2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Runs each command on the delegate executor. */
public final class CallbackExecutor implements Executor {
    public final Executor delegate;
    public final x_2 callbacks;

    public CallbackExecutor(ExecutorService delegate, x_2 callbacks) {
        this.delegate = delegate;
        this.callbacks = callbacks;
    }

    @Override
    public final void execute(Runnable command) {
        // Nothing is wrapped or queued here, so threading and rejection follow the delegate.
        delegate.execute(command);
    }
}
