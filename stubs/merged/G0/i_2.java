// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package G0;

public final class i_2 extends j_2 {
    public Object b;
}
