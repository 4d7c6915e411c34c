// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package F;

import android.media.metrics.PlaybackSession;

public final class p_2 {
    public PlaybackSession d;
}
