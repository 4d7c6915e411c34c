// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package media;

public final class MediaItemRef {
}
