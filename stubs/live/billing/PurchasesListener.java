// Stand-in for Play billing's PurchasesUpdatedListener: only what the app calls.
package billing;

import java.util.List;

public interface PurchasesListener {
    void replyPurchases(Outcome result, List<U0.l_2> purchases);
}
