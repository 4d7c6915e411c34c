// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package W;

public final class A_2 {
}
