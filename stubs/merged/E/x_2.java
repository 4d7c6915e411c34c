// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E;

public interface x_2 {
    Object apply(Object value);
}
