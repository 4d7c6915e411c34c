// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E1;

public class p_2 {
    public Object h;
}
