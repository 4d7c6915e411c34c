// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

public interface j_2 {
    void accept(Object value);
}
