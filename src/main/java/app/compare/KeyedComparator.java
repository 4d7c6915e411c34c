/*
 * Sorts Sample objects by a key that is chosen once, at construction.
 */
package app.compare;

import app.loader.Sample;

import java.util.Comparator;

/** Orders samples: kind 13 by index, 14 by value. */
public final class KeyedComparator implements Comparator {
    public final int kind;

    public KeyedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        Sample first = (Sample) a;
        Sample second = (Sample) b;
        if (kind == 13) {
            return Integer.compare(first.index, second.index);
        }
        // Every kind except 13 lands here; Float.compare puts NaN last and -0.0 before 0.0.
        return Float.compare(first.value, second.value);
    }
}
