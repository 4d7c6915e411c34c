// Stand-in for media3's library loader of the FFmpeg extension: loads its native libraries once.
package androidx.media3.decoder.ffmpeg;

public final class c {
    private final String[] names;
    private Boolean loaded;

    public c(String... names) {
        this.names = names;
    }

    /** Whether every native library could be loaded. */
    public synchronized boolean a() {
        if (loaded == null) {
            try {
                for (String name : names) {
                    System.loadLibrary(name);
                }
                loaded = true;
            } catch (UnsatisfiedLinkError failure) {
                loaded = false;
            }
        }
        return loaded;
    }
}
