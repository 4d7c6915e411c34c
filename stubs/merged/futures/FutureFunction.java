// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package futures;

public interface FutureFunction {
    Object apply(Object input);
}
