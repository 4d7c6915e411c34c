package app.io.walk;

import java.io.File;

/** Base of the walks that enter a directory. */
public abstract class FileSequenceBase extends FileSequence {

    /**
     * Stores only the root; each subclass keeps its own walk position.
     */
    public FileSequenceBase(File root) {
        super(root);
    }
}
