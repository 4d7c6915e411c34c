// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

public final class d_2 {
    public Object c;
    public Object f;
}
