// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

import android.telephony.TelephonyCallback;

public final class y_2 extends TelephonyCallback {
    public y_2(C_2 listener) {
    }
}
