// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package I0;

import android.graphics.Bitmap;

public final class E_2 {
    public static void a(E_2 view, Bitmap bitmap) {
    }
}
