// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package sync;

public final class SyncCallback implements Runnable {
    public SyncCallback(int kind) {
    }

    @Override
    public void run() {
    }
}
