// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

public final class l0_2 {
    public B.q_2 c_2;
}
