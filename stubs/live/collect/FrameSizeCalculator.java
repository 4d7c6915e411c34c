// Stand-in for Guava's ImmutableList: a fixed list of the items it is given.
package collect;

import java.util.AbstractList;

public class FrameSizeCalculator<E> extends AbstractList<E> {
    public final Object[] items;

    public FrameSizeCalculator(Object... items) {
        this.items = items;
    }

    public static FrameSizeCalculator of(Object... items) {
        return new FrameSizeCalculator(items);
    }

    @Override
    public final E get(int index) {
        return (E) items[index];
    }

    @Override
    public final int size() {
        return items.length;
    }
}
