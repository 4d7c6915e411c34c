// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E;

public final class G_2 {
    public x.h0_2 c;
}
