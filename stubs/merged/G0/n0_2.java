// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

import x.K_2;
import x.Q_2;
import x.S_2;
import x.X_2;
import x.h0_2;
import x.i_2;
import x.o0_2;
import x.q0_2;
import x.u0_2;

public final class n0_2 {
    public static Object F;

    public n0_2(Q_2 metadata, int a, v0_2 allPlaybackInfo, X_2 oldPosition, X_2 newPosition, int b, S_2 parameters,
            int repeatMode, boolean shuffled, u0_2 videoSize, h0_2 timeline, int c, K_2 playlistMetadata, float volume,
            x.c audioAttributes, z.c cues, i_2 deviceInfo, int d, boolean e, boolean playWhenReady, int f,
            int suppressionReason, int playbackState, boolean playing, boolean loading, K_2 mediaMetadata,
            long seekBackMs, long seekForwardMs, long maxSeekToPreviousMs, q0_2 tracks, o0_2 trackSelection) {
    }
}
