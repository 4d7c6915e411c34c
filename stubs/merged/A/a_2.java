// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

public final class a_2 {
    public static void g(String tag, String message, Throwable error) {
    }

    public static void p(String tag, String message, Throwable error) {
    }
}
