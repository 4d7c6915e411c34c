// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package player;

import media.MediaItemRef;

public final class PlayerSession {
    public render.ExoplayerRenderState renderState;
    public Listener listener;

    public interface Listener {
        void onError(int windowIndex, MediaItemRef item, Exception error);
    }
}
