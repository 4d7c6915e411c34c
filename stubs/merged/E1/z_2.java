// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E1;

import java.util.concurrent.Future;

public interface z_2 extends Future {
}
