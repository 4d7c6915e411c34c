// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package I;

import android.net.Uri;

public final class j_2 {
    public Uri m;
}
