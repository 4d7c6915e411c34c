// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package control;

public final class ViewStateUpdate {
}
