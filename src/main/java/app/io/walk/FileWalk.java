/*
 * A Kotlin Sequence over the files under root, always built with BOTTOM_UP direction; each
 * iterator call makes a new FileEntryIterator over this walk.
 */
package app.io.walk;

import kotlin.sequences.Sequence;

import java.io.File;
import java.util.Iterator;

public final class FileWalk implements Sequence {

    public final File root;
    public final WalkDirection direction;

    public FileWalk(File root) {
        this.root = root;
        direction = WalkDirection.BOTTOM_UP;
    }

    @Override
    public final Iterator iterator() {
        return new FileEntryIterator(this);
    }
}
