package app.closeable;

import kotlin.io.CloseableKt;

import java.io.Closeable;

public final class Closeables {

    /** Closes the closeable; a failure while closing is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
