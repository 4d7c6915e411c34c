// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package A;

public final class P_2 {
    public static String a;
}
