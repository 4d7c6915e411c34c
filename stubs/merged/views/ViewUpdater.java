// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package views;

import control.SessionState;
import control.ViewEventSink;

public final class ViewUpdater {
    public static void apply(SessionState state, ViewEventSink sink) {
    }
}
