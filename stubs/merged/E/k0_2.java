// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E;

public final class k0_2 {
    public x.h0_2 a;
    public O.D_2 b;
    public long d;
    public long s;
}
