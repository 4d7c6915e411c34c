// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package H;

import android.os.Looper;

import java.util.List;

public final class h_2 {
    public List n;
    public int p;
    public Looper t;

    public Object g(Looper looper, Object owner, x.p_2 hints, boolean crossProcess) {
        return null;
    }
}
