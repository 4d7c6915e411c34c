package app.io.walk;

import java.io.File;

/** The walk of one file: the file itself, then nothing. */
public final class SingleFileSequence extends FileSequence {

    public boolean visited;

    public SingleFileSequence(File root) {
        super(root);
    }

    @Override
    public final File next() {
        // Every call after the first returns null, which ends the walk.
        if (visited) {
            return null;
        }
        visited = true;
        return root;
    }
}
