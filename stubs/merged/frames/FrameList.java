// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package frames;

public final class FrameList {
    public boolean isEmpty() {
        return false;
    }

    public Object get(int index) {
        return null;
    }
}
