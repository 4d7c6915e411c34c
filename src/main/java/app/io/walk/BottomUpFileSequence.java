/*
 * Returns the root's direct children, then the root itself, then null; it does not descend into
 * the children.
 */
package app.io.walk;

import java.io.File;

/** Walks children before their directory. */
public final class BottomUpFileSequence extends FileSequenceBase {

    public File[] children;
    public boolean childrenListed;
    public int childIndex;
    public boolean visitedRoot;

    public BottomUpFileSequence(File root) {
        super(root);
    }

    @Override
    public final File next() {
        // The listing happens once, on the first call. A null listing (not a directory, or an I/O
        // error) is remembered through childrenListed, so it is not retried.
        if (!childrenListed && children == null) {
            children = root.listFiles();
            if (children == null) {
                childrenListed = true;
            }
        }

        File[] ch = children;
        if (ch != null && childIndex < ch.length) {
            return ch[childIndex++];
        } else if (!visitedRoot) {
            visitedRoot = true;
            return root;
        } else {
            // null marks the end of the walk.
            return null;
        }
    }
}
