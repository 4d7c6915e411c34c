// Stand-in for media3's MediaCodecVideoRenderer: only what the app and the player stand-in call.
package U;

public class k {
    /** The open decoder (media3's codecInfo), null while none is open. */
    public L.o_2 Z;
    /** How often the decoder was flushed by a position reset, and released by j0. */
    public int flushes;
    public int releases;

    /** The audio session id the player sent (message 10). */
    public int audioSessionId;

    public k(i_2 builder) {
    }

    /** onPositionReset: flushes the open decoder. */
    public void r(long positionUs, boolean joining) {
        if (Z != null) {
            flushes++;
        }
    }

    /** A message from the player. */
    public void handleMessage(int messageType, Object payload) {
        if (messageType == 10) {
            audioSessionId = (Integer) payload;
        }
    }

    /** releaseCodec: the next use opens the decoder afresh. */
    public void j0() {
        if (Z != null) {
            releases++;
        }
        Z = null;
    }
}
