/*
 * Returns the root, then its direct children in listing order, then null; children are not
 * descended into.
 */
package app.io.walk;

import java.io.File;

/** Walks a directory before its children. */
public final class TopDownFileSequence extends FileSequenceBase {

    public boolean rootVisited;
    public File[] children;
    public int childIndex;

    public TopDownFileSequence(File root) {
        super(root);
    }

    @Override
    public final File next() {
        if (!rootVisited) {
            rootVisited = true;
            return root;
        } else {
            File[] ch = children;
            if (ch != null && childIndex >= ch.length) {
                return null;
            } else {
                if (ch == null) {
                    // A null listing leaves children null, so every later call lists again and
                    // returns null. An empty listing is kept, and the length check above ends
                    // later calls.
                    File[] childrenFiles = root.listFiles();
                    children = childrenFiles;
                    if (childrenFiles == null || childrenFiles.length == 0) {
                        return null;
                    }
                }

                return children[childIndex++];
            }
        }
    }
}
