// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package control;

import sources.MediaSourceInfo;

public final class KeyEventTarget {
    public MediaSourceInfo info;
}
