/*
 * Base of a file walk that hands out one file per next call.
 */
package app.io.walk;

import java.io.File;

public abstract class FileSequence {

    public final File root;

    public FileSequence(File root) {
        this.root = root;
    }

    public abstract File next();
}
