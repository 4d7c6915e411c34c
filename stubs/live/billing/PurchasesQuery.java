// Stand-in for Play billing's owned-purchases query: only what the app calls.
package billing;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class PurchasesQuery implements Callable<Object> {
    public final StoreClient client;
    public final ResponseListener listener;

    public PurchasesQuery(StoreClient client, ResponseListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        listener.reportPurchases(new Outcome(0), new ArrayList<>(client.purchases));
        return null;
    }
}
