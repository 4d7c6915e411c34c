// Stand-in for media3's Tracks: the groups of the current tracks.
package media;

import com.google.common.collect.ImmutableList;

public final class Tracks {
    public static final Tracks EMPTY = new Tracks(ImmutableList.of());
    public final ImmutableList<TrackGroupInfo> groups;

    public Tracks(ImmutableList<TrackGroupInfo> groups) {
        this.groups = groups;
    }
}
