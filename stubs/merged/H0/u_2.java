// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package H0;

import android.media.session.MediaSession;

public final class u_2 {
    public MediaSession a;
}
