// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E1;

public final class F_2 extends p_2 {
    public void l(Object value) {
    }
}
