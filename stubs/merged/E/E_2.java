// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package E;

public final class E_2 implements G.o_2 {
    public H_2 a;
}
