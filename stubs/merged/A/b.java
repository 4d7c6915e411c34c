// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

public final class b {
    public b(d_2 buffer, Object value, int kind) {
    }
}
