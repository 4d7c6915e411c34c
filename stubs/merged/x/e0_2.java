// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package x;

public final class e0_2 {
    public long e;
}
