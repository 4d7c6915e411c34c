// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package scheduler;

import control.DelayedEventTask;

public final class Scheduler {
    public void schedule(DelayedEventTask task) {
    }
}
