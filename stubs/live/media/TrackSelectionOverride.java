// Stand-in for media3's TrackSelectionOverride: a group and the indices chosen in it.
package media;

import com.google.common.collect.ImmutableList;

public final class TrackSelectionOverride {
    public final TrackGroup mediaTrackGroup;
    public final ImmutableList trackIndices;

    public TrackSelectionOverride(TrackGroup mediaTrackGroup, ImmutableList trackIndices) {
        this.mediaTrackGroup = mediaTrackGroup;
        this.trackIndices = trackIndices;
    }
}
