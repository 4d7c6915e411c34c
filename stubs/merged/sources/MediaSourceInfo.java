// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package sources;

public final class MediaSourceInfo {
}
