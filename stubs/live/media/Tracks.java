// Stand-in for media3's Tracks: the groups of the current tracks.
package media;

import collect.FrameSizeCalculator;

public final class Tracks {
    public static final Tracks EMPTY = new Tracks(new FrameSizeCalculator<TrackGroupInfo>());
    public final FrameSizeCalculator<TrackGroupInfo> groups;

    public Tracks(FrameSizeCalculator<TrackGroupInfo> groups) {
        this.groups = groups;
    }
}
