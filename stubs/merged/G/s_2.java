// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G;

public final class s_2 {
    public void j(p_2 value) {
    }
}
