// Stand-in for media3's WakeLockManager, WifiLockManager and AudioFocusManager: whether each is held.
package core;

public final class LockHolder {
    public boolean held;

    public final void setHeld(boolean held) {
        this.held = held;
    }

    public final void release() {
        held = false;
    }
}
