// Stand-in for media3's Format: only the fields the app reads, set by whoever builds one.
package media;

public final class Format {
    public static final int NO_VALUE = -1;
    public String id;
    public String label;
    public String language;
    public String sampleMimeType;
    public int width = NO_VALUE;
    public int height = NO_VALUE;
    public float frameRate = NO_VALUE;
    public int channelCount = NO_VALUE;
}
