// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package O;

public final class D_2 {
    public Object a;

    public boolean b() {
        return false;
    }
}
