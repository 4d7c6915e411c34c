// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

import android.os.RemoteException;

public final class T_2 {
    public Callbacks i;
    public Holder k;

    public static final class Callbacks {
        public void n(int seq, p0_2 session) throws RemoteException {
        }
    }

    public static final class Holder {
        public Object i;
    }
}
