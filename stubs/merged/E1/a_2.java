// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E1;

public final class a_2 {
}
