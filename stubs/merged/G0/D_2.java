// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

public final class D_2 {
    public T_2 h;
    public n0_2 s;
    public p0_2 t;
    public B_2 u;

    public void f(Object commands) {
    }

    public Object o() {
        return null;
    }
}
