package app.loader;

import app.retry.LoadErrorAction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.media3.common.C;

import java.io.IOException;

/**
 * Runs one {@link Loadable} on the loader's executor and reports its end to the callback on the
 * looper that started it; an error the callback answers with a retry runs the loadable again.
 */
public final class LoaderTask extends Handler implements Runnable {
    private static final int MSG_START = 0;
    private static final int MSG_FINISH = 1;
    private static final int MSG_IO_EXCEPTION = 2;

    public final Loader loader;
    public final Loadable loadable;
    public final long startTimeMs;
    public LoadCallback callback;
    public int errorCount;
    public Thread executorThread;
    public volatile boolean canceled;
    public volatile boolean released;

    public LoaderTask(Loader loader, Looper looper, Loadable loadable, LoadCallback callback, int defaultMinRetryCount, long startTimeMs) {
        super(looper);
        this.loader = loader;
        this.loadable = loadable;
        this.callback = callback;
        this.startTimeMs = startTimeMs;
    }

    public void start() {
        loader.dispatcher.execute(this);
    }

    /** {@code released} reports the cancel at once; otherwise it is reported on the looper. */
    public void cancel(boolean released) {
        this.released = released;
        synchronized (this) {
            canceled = true;
            loadable.cancel();
            if (executorThread != null) {
                executorThread.interrupt();
            }
        }
        // A retry still waiting to start is dropped, and the cancel reported in its place.
        if (hasMessages(MSG_START)) {
            removeMessages(MSG_START);
            if (!released) {
                sendEmptyMessage(MSG_FINISH);
            }
        }
        if (released) {
            loader.currentTask = null;
            long now = SystemClock.elapsedRealtime();
            callback.onLoadCanceled(loadable, now, now - startTimeMs, true);
            callback = null;
        }
    }

    @Override
    public void run() {
        try {
            boolean shouldLoad;
            synchronized (this) {
                shouldLoad = !canceled;
                executorThread = Thread.currentThread();
            }
            if (shouldLoad) {
                loadable.load();
            }
            if (!released) {
                sendEmptyMessage(MSG_FINISH);
            }
        } catch (Exception e) {
            if (!released) {
                obtainMessage(MSG_IO_EXCEPTION, e instanceof IOException ? e : new IOException(e)).sendToTarget();
            }
        } finally {
            synchronized (this) {
                executorThread = null;
                // Clears an interrupt from a cancel that came too late to stop the load.
                Thread.interrupted();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (released) {
            return;
        }
        if (msg.what == MSG_START) {
            start();
            return;
        }
        loader.currentTask = null;
        long now = SystemClock.elapsedRealtime();
        long duration = now - startTimeMs;
        if (canceled) {
            callback.onLoadCanceled(loadable, now, duration, false);
        } else if (msg.what == MSG_FINISH) {
            callback.onLoadCompleted(loadable, now, duration);
        } else {
            IOException error = (IOException) msg.obj;
            LoadErrorAction action = callback.onLoadError(loadable, now, duration, error, ++errorCount);
            if (action.type == 3) {
                loader.fatalError = error;
            } else if (action.type != 2) {
                loader.currentTask = this;
                // With no delay of its own, the wait grows a second per error, up to five.
                sendEmptyMessageDelayed(MSG_START, action.retryDelayMs != C.TIME_UNSET
                        ? action.retryDelayMs : Math.min((errorCount - 1) * 1000L, 5000L));
            }
        }
    }
}
