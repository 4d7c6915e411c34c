// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package U;

public final class c {
    public Sink g;

    public static final class Sink {
        public void d(x.u0_2 value) {
        }
    }
}
