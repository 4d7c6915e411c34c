package app.loader;

/** Callback that is invoked once a {@link Loader} has been released. */
public interface Callback {

    /**
     * Invoked after {@link Loader#release(Callback)}.
     *
     * <p>This method is executed on the loader's executor.
     */
    void onFinished();
}
