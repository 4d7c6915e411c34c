// Stand-in for kotlin.ranges.IntProgressionIterator, its state open to the app's inlined loop.
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ProgressionIterator implements Iterator<Integer> {
    public final int step;
    public final int finalElement;
    public boolean hasMore;
    public int nextValue;

    public ProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        int value = nextValue;
        if (value == finalElement) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
