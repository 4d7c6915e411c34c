// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

public final class v0_2 {
}
