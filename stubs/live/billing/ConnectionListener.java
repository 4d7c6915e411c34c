// Stand-in for Play billing's BillingClientStateListener: only what the app calls.
package billing;

public interface ConnectionListener {
    void setupFinished(Outcome result);
}
