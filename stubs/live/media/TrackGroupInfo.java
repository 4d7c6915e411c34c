// Stand-in for media3's Tracks.Group: a track group with each track's support and selection.
package media;

public final class TrackGroupInfo {
    public final TrackGroup mediaTrackGroup;
    public final int length;
    public final boolean[] trackSupported;
    public final boolean[] trackSelected;

    public TrackGroupInfo(TrackGroup mediaTrackGroup, boolean[] trackSupported, boolean[] trackSelected) {
        this.mediaTrackGroup = mediaTrackGroup;
        this.length = mediaTrackGroup.formats.length;
        this.trackSupported = trackSupported;
        this.trackSelected = trackSelected;
    }

    /**
     * Ignores allowExceedsCapabilities; media3, given true, also accepts tracks that exceed
     * capabilities.
     */
    public final boolean isTrackSupported(int trackIndex, boolean allowExceedsCapabilities) {
        return trackSupported[trackIndex];
    }

    public final boolean isSelected() {
        for (boolean selected : trackSelected) {
            if (selected) {
                return true;
            }
        }
        return false;
    }
}
