// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package J;

import android.net.Uri;

public final class b {
    public boolean p;

    public void c(boolean value) {
    }

    public void d(Uri uri) {
    }
}
