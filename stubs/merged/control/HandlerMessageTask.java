// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package control;

public final class HandlerMessageTask {
    public HandlerMessageTask(ControllerHandler handler, int what) {
    }
}
