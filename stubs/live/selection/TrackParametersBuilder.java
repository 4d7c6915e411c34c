// Stand-in for media3's DefaultTrackSelector.Parameters.Builder: only the changes the app makes.
package selection;

import media.TrackSelectionOverride;

public final class TrackParametersBuilder {
    public final TrackParameters parameters = new TrackParameters();

    /**
     * Copies only the disabled track types and the overrides, whereas media3's parameters also
     * carry many other selection settings that this stub lacks.
     */
    public TrackParametersBuilder(TrackParameters from) {
        parameters.disabledTrackTypes.addAll(from.disabledTrackTypes);
        parameters.overrides.putAll(from.overrides);
    }

    public final TrackParametersBuilder clearOverrides() {
        parameters.overrides.clear();
        return this;
    }

    public final TrackParametersBuilder setTrackTypeDisabled(int trackType, boolean disabled) {
        if (disabled) {
            parameters.disabledTrackTypes.add(trackType);
        } else {
            parameters.disabledTrackTypes.remove(trackType);
        }
        return this;
    }

    /** Replaces every override of the same track type. */
    public final TrackParametersBuilder setOverrideForType(TrackSelectionOverride override) {
        parameters.overrides.values().removeIf(old -> old.mediaTrackGroup.type == override.mediaTrackGroup.type);
        parameters.overrides.put(override.mediaTrackGroup, override);
        return this;
    }

    public final TrackParameters build() {
        return new TrackParametersBuilder(parameters).parameters;
    }
}
