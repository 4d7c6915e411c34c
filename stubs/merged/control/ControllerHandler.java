// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package control;

import sources.MediaSourceInfo;

public final class ControllerHandler {
    public void postTask(int what, HandlerMessageTask task, MediaSourceInfo info, boolean now) {
    }
}
