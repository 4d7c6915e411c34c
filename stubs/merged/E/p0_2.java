// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E;

public final class p0_2 extends x.h0_2 {
    public x.h0_2[] k;
}
