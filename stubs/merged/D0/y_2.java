// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package D0;

public final class y_2 {
    public int c;
    public boolean d;
    public int e;
    public Object f;
}
