// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package x;

public final class q0_2 {
    public static q0_2 b;
}
