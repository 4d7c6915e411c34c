// Stand-in for media3's TrackSelectionOverride: a group and the indices chosen in it.
package media;

import collect.FrameSizeCalculator;

public final class TrackSelectionOverride {
    public final TrackGroup mediaTrackGroup;
    public final FrameSizeCalculator trackIndices;

    public TrackSelectionOverride(TrackGroup mediaTrackGroup, FrameSizeCalculator trackIndices) {
        this.mediaTrackGroup = mediaTrackGroup;
        this.trackIndices = trackIndices;
    }
}
