// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package H;

public final class g_2 {
    public Object h;
    public Object i;
    public boolean j;
    public h_2 k;
}
