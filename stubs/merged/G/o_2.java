// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G;

public interface o_2 {
}
