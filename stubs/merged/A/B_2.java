// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class B_2 extends BroadcastReceiver {
    public Object b;

    public B_2(int kind, C_2 listener) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
