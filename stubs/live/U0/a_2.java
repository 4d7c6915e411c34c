// Stand-in for Play billing's BillingClient.Builder: only what the app calls.
package U0;

import android.content.Context;

import billing.PurchasesListener;
import billing.StoreClient;

public final class a_2 {
    /** Told of purchase updates. */
    public PurchasesListener c;
    /** Settings the app gives the builder; the stand-in uses neither. */
    public j1.g_2 a;
    public boolean d;

    public a_2(Context context) {
    }

    /** Builds the client. */
    public StoreClient a() {
        return new StoreClient(c);
    }
}
