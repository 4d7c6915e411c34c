// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package frames;

public final class ChunkHolder {
    public FrameList getFrames() {
        return null;
    }
}
