// Stand-in for Play billing's BillingClient: connects at once, sells nothing, owns what a test added.
package billing;

import requests.IdParams;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreClient {
    public volatile boolean ready;
    private final PurchasesListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Products the store knows and purchases the user owns: empty unless a test adds to them. */
    final List<ProductInfo> catalogue = new CopyOnWriteArrayList<>();
    final List<U0.l_2> purchases = new CopyOnWriteArrayList<>();

    public StoreClient(PurchasesListener listener) {
        this.listener = listener;
    }

    /** Test only: the store offers this product from now on. */
    public void addProduct(ProductInfo product) {
        catalogue.add(product);
    }

    /** Test only: the user owns this purchase, given as the store's purchase JSON. */
    public void addPurchase(String json) throws JSONException {
        purchases.add(new U0.l_2(new JSONObject(json)));
    }

    public boolean checkReady() {
        return ready;
    }

    public void startConnection(ConnectionListener callback) {
        ready = true;
        callback.setupFinished(new Outcome(0));
    }

    /** Ends the connection. */
    public void end() {
        ready = false;
    }

    public Outcome disconnectedResult() {
        return new Outcome(-1);
    }

    public void logFailure(int reason, int operation, Outcome result) {
    }

    public Handler handler() {
        return handler;
    }

    /** Queries run at once on the calling thread; none can start while disconnected. */
    public Executor executor() {
        return ready ? Runnable::run : null;
    }

    /** Runs the query; null when it cannot start. The queries end at once, so none times out. */
    public static Future<?> submit(Callable<?> query, long timeoutMs, Runnable onTimeout, Handler handler, Executor executor) {
        if (executor == null) return null;
        FutureTask<?> task = new FutureTask<>(query);
        executor.execute(task);
        return task;
    }

    public void queryProductDetails(QueryParams params, ResponseListener callback) {
        if (!ready) {
            callback.reportProductDetails(disconnectedResult(), new U0.o_2(List.of()));
            return;
        }
        List<ProductInfo> found = new ArrayList<>();
        for (Object entry : params.products) {
            for (ProductInfo product : catalogue) {
                if (product.c.equals(((ProductEntry) entry).id.value)) found.add(product);
            }
        }
        callback.reportProductDetails(new Outcome(0), new U0.o_2(found));
    }

    /** Marks an owned purchase acknowledged; a token the store does not hold fails as not owned (8). */
    public void acknowledgePurchase(IdParams params, ResponseListener callback) {
        if (!ready) {
            callback.reportResult(disconnectedResult());
            return;
        }
        for (U0.l_2 purchase : purchases) {
            if (params.value.equals(purchase.c.optString("token", purchase.c.optString("purchaseToken")))) {
                try {
                    purchase.c.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.reportResult(new Outcome(0));
                return;
            }
        }
        callback.reportResult(new Outcome(8));
    }

    /** The flow shows nothing and ends as if the user backed out: cancelled, no purchase. */
    public Outcome launchBillingFlow(Activity activity, FlowParams params) {
        if (!ready) return disconnectedResult();
        handler.post(() -> listener.replyPurchases(new Outcome(1), null));
        return new Outcome(0);
    }
}
