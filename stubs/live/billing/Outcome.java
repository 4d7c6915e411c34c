// Stand-in for Play billing's BillingResult: only what the app calls.
package billing;

public final class Outcome {
    /** The response code: 0 ok, 1 cancelled, -1 disconnected, 8 not owned. */
    public final int a;

    public Outcome(int code) {
        this.a = code;
    }
}
