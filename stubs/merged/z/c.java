// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package z;

public final class c {
    public static c d;
}
