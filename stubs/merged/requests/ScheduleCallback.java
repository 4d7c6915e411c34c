// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package requests;

public final class ScheduleCallback {
}
