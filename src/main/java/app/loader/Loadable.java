package app.loader;

import java.io.IOException;

/** A task that can be executed on a {@link Loader}. */
public interface Loadable {

    /** Cancels the task. */
    void cancel();

    /** Performs the task. */
    void load() throws IOException;
}
