// Stand-in for media3's Util: only usToMs.
package util;

public final class MediaUtil {
    /** The unset time and the end-of-source time are kept as they are. */
    public static long usToMs(long timeUs) {
        return timeUs == androidx.media3.common.C.TIME_UNSET || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000L;
    }
}
