// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

public final class e_2 {
    public static void e(Object value, String message) {
    }

    public static void g(boolean condition) {
    }
}
