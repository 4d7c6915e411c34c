// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package surface;

public final class SurfaceSyncOptions {
    public static SurfaceSyncOptions defaults() {
        return null;
    }
}
