package app.loader;

import app.retry.LoadErrorAction;

import java.io.IOException;

/** Told of a load's end on the looper that started it. */
public interface LoadCallback {

    void onLoadCompleted(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs);

    /** {@code released} is true when {@link Loader#release(Callback)} cancelled the load. */
    void onLoadCanceled(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    /** The answer decides what follows: {@link Loader#RETRY}, {@link Loader#DONT_RETRY} or {@link Loader#DONT_RETRY_FATAL}. */
    LoadErrorAction onLoadError(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);
}
