package app.io.walk;

/**
 * Whether a walk returns a directory before or after its children.
 */
public enum WalkDirection {
    /** Each directory is visited before its children. */
    TOP_DOWN,
    /** Each directory is visited after its children. */
    BOTTOM_UP
}
