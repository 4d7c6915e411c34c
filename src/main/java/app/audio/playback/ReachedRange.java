/*
 * An immutable pair of doubles, from and to, compared by value.
 */
package app.audio.playback;

public final class ReachedRange {
    public final double from;
    public final double to;

    public ReachedRange(double from, double to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReachedRange)) {
            return false;
        }
        ReachedRange other = (ReachedRange) o;
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, which
        // keeps equals consistent with Double.hashCode.
        if (Double.compare(from, other.from) != 0) {
            return false;
        }
        return Double.compare(to, other.to) == 0;
    }

    @Override
    public final int hashCode() {
        // The result is 31 * hash(from) + hash(to).
        int result = Double.hashCode(from) * 31;
        return Double.hashCode(to) + result;
    }

    @Override
    public final String toString() {
        return "Reached(from=" + from + ", to=" + to + ")";
    }
}
