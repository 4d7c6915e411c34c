// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package requests;

public interface RequestCallback {
    void onFailure(Object key, Object value, Exception error);
}
