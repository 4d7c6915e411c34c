package app.retry;

/**
 * What a load error leads to: type 0 retries (after retryDelayMs, or the default delay when it is
 * unset), 2 stops, 3 stops and keeps the error as the loader's fatal error.
 */
public final class LoadErrorAction {
    public final int type;
    public final long retryDelayMs;

    /** The third argument is false at every caller and nothing reads it. */
    public LoadErrorAction(int type, long retryDelayMs, boolean unused) {
        this.type = type;
        this.retryDelayMs = retryDelayMs;
    }
}
