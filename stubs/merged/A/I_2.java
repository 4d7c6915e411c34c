// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

import android.os.Handler;

public final class I_2 {
    public Handler a;

    public void c(b message) {
    }
}
