// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package surface;

import android.view.AttachedSurfaceControl;

public final class SurfaceSyncApplier {
    public static void applyOnDraw(AttachedSurfaceControl surfaceControl, SurfaceSyncOptions options) {
    }
}
