// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package control;

import android.view.KeyEvent;

public final class KeyController {
    public ControllerHandler handler;
    public SessionState state;

    public void dispatch(KeyEvent event, boolean fromHandler, boolean repeat) {
    }

    public boolean isDetached() {
        return false;
    }

    public boolean isTarget(KeyEventTarget target) {
        return false;
    }
}
