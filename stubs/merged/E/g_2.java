// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E;

public final class g_2 {
}
