// Stand-in for kotlin.ranges.IntRange: the ints from first to last, step apart.
package ranges;

import java.util.Iterator;

public final class Range implements Iterable<Integer> {
    public static final Range EMPTY = new Range(1, 0, 1);

    public final int first;
    public final int last;
    public final int step;

    public Range(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new ProgressionIterator(first, last, step);
    }
}
