// Stand-in for media3's FfmpegLibrary: available only where its native library loads.
package androidx.media3.decoder.ffmpeg;

public final class FfmpegLibrary {
    public static final c a = new c("ffmpegJNI");

    public static boolean isAvailable() {
        return a.a();
    }

    /** Where the native library loads, it decodes the audio formats the app asks about. */
    public static boolean supportsFormat(String mimeType) {
        return isAvailable();
    }
}
