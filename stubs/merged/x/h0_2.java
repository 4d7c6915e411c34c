// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package x;

public class h0_2 {
    public boolean p() {
        return false;
    }

    public void g(Object periodUid, e0_2 period) {
    }
}
