// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package I;

import java.util.Map;

public final class k {
    public Holder i;

    public static final class Holder {
        public Map k;
    }
}
