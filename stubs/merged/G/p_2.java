// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G;

public final class p_2 {
}
