// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package I;

public final class q_2 {
    public E.s0 j;
}
