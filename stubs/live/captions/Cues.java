// Stand-in for media3's CueGroup: only the empty one.
package captions;

public final class Cues {
    public static final Cues EMPTY = new Cues();
}
