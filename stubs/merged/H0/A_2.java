// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package H0;

public final class A_2 {
    public Object j;
}
