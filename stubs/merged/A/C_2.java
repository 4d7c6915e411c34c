// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

import java.util.concurrent.Executor;

public final class C_2 {
    public Executor a;

    public void c(int networkType) {
    }
}
