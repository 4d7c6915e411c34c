// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package frames;

public final class FrameSizeCalculator {
    public static Object calculate(FrameList frames) {
        return null;
    }
}
