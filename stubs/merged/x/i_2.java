// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package x;

public final class i_2 {
}
