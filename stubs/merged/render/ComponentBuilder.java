// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package render;

import frames.FrameSizeCalculator;
import media.MediaItemRef;
import settings.RenderSettings;

public final class ComponentBuilder {
    public Object cached;
    public Object firstMediaItem;
    public Object frameSizeCalculator;
    public Object pendingItem;
    public Object settings;

    public static Object create(Context context, FrameSizeCalculator calculator, MediaItemRef item, RenderSettings settings) {
        return null;
    }

    public void build(Object settings) {
    }

    public static final class Context {
        public Object getSettings() {
            return null;
        }
    }
}
