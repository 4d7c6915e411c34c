// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package android.support.v4.media.session;

import futures.InputFuture;

import java.util.concurrent.ExecutionException;

public final class b {
    public static Object n(InputFuture future) throws ExecutionException {
        return null;
    }
}
