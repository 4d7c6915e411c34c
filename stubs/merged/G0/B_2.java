// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

public final class B_2 {
    public B_2(D_2 controller, p0_2 session) {
    }
}
