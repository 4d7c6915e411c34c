// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package futures;

public class BaseFuture {
    public Object state;

    public void setResult(Object value) {
    }

    public void setException(Throwable error) {
    }
}
