// Stand-in for media3's DefaultLoadControl: the stand-in player buffers nothing, so it keeps none of these.
package common;

public final class BufferPolicy {
    public BufferPolicy(int minBufferMs, int maxBufferMs, int playbackMs, int rebufferMs, int targetBytes,
            boolean prioritizeTime) {
    }
}
