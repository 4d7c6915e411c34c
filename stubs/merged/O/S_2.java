// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package O;

public final class S_2 {
    public void E(W.A_2 value) {
    }
}
