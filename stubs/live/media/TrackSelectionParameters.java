// Stand-in for media3's TrackSelectionParameters: the disabled track types and the overrides.
package media;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrackSelectionParameters {
    public final Set<Integer> disabledTrackTypes = new HashSet<>();
    public final Map<TrackGroup, TrackSelectionOverride> overrides = new HashMap<>();
}
