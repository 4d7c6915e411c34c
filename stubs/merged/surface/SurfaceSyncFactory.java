// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package surface;

import android.window.SurfaceSyncGroup;

public final class SurfaceSyncFactory {
    public static SurfaceSyncGroup create() {
        return null;
    }
}
