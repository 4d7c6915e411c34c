// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package futures;

public final class SettableFuture extends BaseFuture {
    public void cancel(boolean interrupt) {
    }

    public void setValue(Object value) {
    }
}
