// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package B;

public final class q_2 {
    public G0.s_2 g(Object key) {
        return null;
    }

    public void p(G0.s_2 value) {
    }

    public void d(G0.s_2 value) {
    }
}
