// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package F;

public final class e_2 {
    public e_2(int kind) {
    }
}
