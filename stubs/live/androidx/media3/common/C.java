// Stand-in for media3's C: only the constants the app reads.
package androidx.media3.common;

public final class C {
    public static final long TIME_UNSET = -9223372036854775807L;
    public static final int DATA_TYPE_MEDIA = 1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
}
