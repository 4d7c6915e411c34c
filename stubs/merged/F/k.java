// Compile-only stand-in for a library internal merged into DispatchTask/TaskRunnable.
package F;

public final class k {
    public Queue d;

    public Object P(O.D_2 periodId) {
        return null;
    }

    public void W(Object eventTime, int eventType, e_2 event) {
    }

    public static final class Queue {
        public Object e;
    }
}
