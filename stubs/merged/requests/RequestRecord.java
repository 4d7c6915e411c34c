// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package requests;

public final class RequestRecord {
    public Object key;
    public Object value;
}
