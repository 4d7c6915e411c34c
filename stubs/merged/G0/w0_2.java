// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

import android.os.Bundle;

public final class w0_2 {
    public int a;
    public Bundle b;

    public w0_2(int resultCode) {
    }
}
