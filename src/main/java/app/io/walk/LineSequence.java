/*
 * A Kotlin Sequence of a reader's lines; every iterator shares the one reader, so lines read by
 * one are gone for the others.
 */
package app.io.walk;

import kotlin.sequences.Sequence;

import java.io.BufferedReader;
import java.util.Iterator;

public final class LineSequence implements Sequence {

    public final BufferedReader reader;

    public LineSequence(BufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public final Iterator iterator() {
        return new LineIterator(this);
    }
}
