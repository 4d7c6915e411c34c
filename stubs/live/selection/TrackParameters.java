// Stand-in for media3's DefaultTrackSelector.Parameters: what TrackSelectionParameters holds.
package selection;

public final class TrackParameters extends media.TrackSelectionParameters {
}
