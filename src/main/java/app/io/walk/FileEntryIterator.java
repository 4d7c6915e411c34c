package app.io.walk;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a {@link FileWalk} deep: each directory is entered through the sequence of the walk's
 * direction, and a file that is not a directory is returned by itself.
 */
public final class FileEntryIterator implements Iterator {

    public final FileWalk walk;
    /** The sequences of the directories entered, innermost on top. */
    public final ArrayDeque<FileSequence> entered = new ArrayDeque<>();
    public File pending;

    public FileEntryIterator(FileWalk walk) {
        this.walk = walk;
        entered.push(walk.root.isDirectory() ? enter(walk.root) : new SingleFileSequence(walk.root));
    }

    public final FileSequence enter(File directory) {
        return walk.direction == WalkDirection.TOP_DOWN ? new TopDownFileSequence(directory) : new BottomUpFileSequence(directory);
    }

    @Override
    public final boolean hasNext() {
        // A sequence's own root is returned; any other directory it gives is entered instead.
        while (pending == null && !entered.isEmpty()) {
            FileSequence top = entered.peek();
            File file = top.next();
            if (file == null) {
                entered.pop();
            } else if (file.equals(top.root) || !file.isDirectory()) {
                pending = file;
            } else {
                entered.push(enter(file));
            }
        }
        return pending != null;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        File file = pending;
        pending = null;
        return file;
    }
}
