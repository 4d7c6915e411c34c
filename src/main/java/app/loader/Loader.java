/*
 * Runs one loadable at a time on a single named worker thread. startLoading, called from a thread
 * with a Looper, wraps the loadable and its callback in a LoaderTask, records it as currentTask
 * and starts it. cancelLoading and release act on that task, and release also queues the finish
 * callback on the same executor.
 */
package app.loader;

import app.concurrent.CallbackExecutor;
import app.dispatch.Assertions;
import app.dispatch.NamedThreadFactory;

import app.retry.LoadErrorAction;

import app.queue.BoundedQueue;

import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.C;

import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * Manages the asynchronous execution of {@link Loadable}.
 *
 * <p>{@link #startLoading} runs a loadable on a {@link LoaderTask}. {@link #release(Callback)}
 * cancels the current task and runs the given {@link Callback#onFinished()} on the loader's
 * executor.
 */
public final class Loader {
    public final CallbackExecutor dispatcher;
    public LoaderTask currentTask;
    /**
     * Cleared at the start of each load.
     */
    public IOException fatalError;

    public static final LoadErrorAction RETRY = new LoadErrorAction(0, C.TIME_UNSET, false);
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(2, C.TIME_UNSET, false);
    public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(3, C.TIME_UNSET, false);
    public Loader(String loadTaskDispatcher) {
        this(createDispatcher(loadTaskDispatcher));
    }

    /**
     * The worker thread's name is a fixed prefix followed by the given name; the executor is built
     * with a bounded queue of size 10.
     */
    private static CallbackExecutor createDispatcher(String threadName) {
        return new CallbackExecutor(
                Executors.newSingleThreadExecutor(
                        new NamedThreadFactory("ExoPlayer:Loader:".concat(threadName))
                ),
                new BoundedQueue(10)
        );
    }

    /**
     * Needs a current task; cancel(false) is used here, while release uses cancel(true).
     */
    public final void cancelLoading() {
        LoaderTask task = this.currentTask;
        Assertions.checkNotNull(task);
        task.cancel(false);
    }

    public final boolean isLoading() {
        return this.currentTask != null;
    }

    /**
     * A null callback skips only the queued call; the current task is still cancelled and the
     * executor is still handed its delegate.
     */
    public final void release(Callback sCallback) {
        LoaderTask loaderTask = this.currentTask;
        if (loaderTask != null) {
            loaderTask.cancel(true);
        }
        CallbackExecutor callbackExecutor = this.dispatcher;
        if (sCallback != null) {
            callbackExecutor.execute(() -> sCallback.onFinished());
        }
        callbackExecutor.callbacks.accept(callbackExecutor.delegate);
    }

    /**
     * Fails when the calling thread has no Looper or a task is still recorded; the state check
     * runs before currentTask is replaced, so a failed call leaves the old task in place.
     */
    public final void startLoading(Loadable loadable, LoadCallback callback, int defaultMinRetryCount) {
        Looper myLooper = Looper.myLooper();
        Assertions.checkNotNull(myLooper);
        this.fatalError = null;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        LoaderTask loaderTask = new LoaderTask(this, myLooper, loadable, callback, defaultMinRetryCount, elapsedRealtime);
        Assertions.checkState(this.currentTask == null);
        this.currentTask = loaderTask;
        loaderTask.start();
    }

    public Loader(CallbackExecutor dispatcher) {
        this.dispatcher = dispatcher;
    }
}
