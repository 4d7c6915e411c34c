// Stand-in for media3's MimeTypes: the top-level type checks the app makes.
package media;

public final class MimeTypes {
    public static boolean isAudio(String mimeType) {
        return mimeType.startsWith("audio/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType.startsWith("video/");
    }
}
