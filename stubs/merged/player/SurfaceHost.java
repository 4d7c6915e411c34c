// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package player;

import android.window.SurfaceSyncGroup;

public final class SurfaceHost {
    public SurfaceSyncGroup syncGroup;
}
