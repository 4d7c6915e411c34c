/*
 * Iterates the lines of a LineSequence's reader: hasNext reads one line ahead and next hands it
 * out.
 */
package app.io.walk;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator implements Iterator {

    public String pendingLine;
    public boolean reachedEnd;
    public final LineSequence source;

    public LineIterator(LineSequence source) {
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        try {
            // Reads only when no line is pending, so repeated hasNext calls skip nothing;
            // reachedEnd stops further reads after readLine returns null.
            if (pendingLine == null && !reachedEnd) {
                pendingLine = source.reader.readLine();
                if (pendingLine == null) {
                    reachedEnd = true;
                }
            }
            return pendingLine != null;
        } catch (IOException e) {
            // The IOException escapes unchecked and undeclared, since Iterator methods cannot
            // declare it.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        } else {
            String nextLine = pendingLine;
            // Clearing the slot makes the next hasNext read a fresh line.
            pendingLine = null;
            return nextLine;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception is thrown unchanged; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
