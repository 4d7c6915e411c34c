package app.audio.playback;

import app.dispatch.DispatchTask;
import app.quanevel.tv.TvActivity;

import billing.Outcome;
import billing.ProductInfo;
import billing.PurchasesListener;
import billing.StoreClient;

import kotlin.jvm.internal.Intrinsics;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the page's billing requests to the Play billing client and sends the answers back to the page.
 */
public final class BillingBridge implements PurchasesListener {

    public final TvActivity activity;

    public final TvActivityTask webViewProvider;

    /** Product details from the queries so far, keyed by product id. */
    public final ConcurrentHashMap<String, ProductInfo> productDetails = new ConcurrentHashMap<>();

    /**
     * Written only inside getClient; volatile, so a thread reading the field directly sees the
     * built client.
     */
    public volatile StoreClient client;

    public BillingBridge(TvActivity activity, TvActivityTask webViewProvider) {
        this.activity = activity;
        this.webViewProvider = webViewProvider;
    }

    /** Builds the billing client on first use and keeps it. */
    public final synchronized StoreClient getClient() {
        StoreClient existing = this.client;
        if (existing != null) return existing;
        U0.a_2 builder = new U0.a_2(activity.getApplicationContext());
        builder.c = this;
        builder.a = new j1.g_2(12);
        builder.d = true;
        StoreClient built = builder.a();
        this.client = built;
        return built;
    }

    /** Adds the request id and result code to the reply and hands it to the activity's UI thread. */
    public final void sendToPage(int ask, String code, JSONObject extra) {
        try {
            // put changes and returns the same object, so the caller's JSON is altered too, and
            // any "ask" or "code" already in it is overwritten.
            JSONObject replyJson = extra.put("ask", ask).put("code", code);
            DispatchTask task = new DispatchTask(28, this, replyJson);
            // The reply reaches the page on the UI thread, whatever thread this is called from.
            activity.runOnUiThread(task);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /** Sends a reply that carries nothing but the result code. */
    public static void replyWithCode(BillingBridge $this, int ask, String code) {
        $this.sendToPage(ask, code, new JSONObject());
    }

    /** The store's response code rephrased into the wording the page answers to. */
    public static String billingResultCode(Outcome result) {
        // Example: 7 gives "owned"; -2, -1, 2, 3 and 12 all give "unavailable"; any unlisted code,
        // such as 4 or 6, gives "failed".
        return switch (result.a) {
            case 0 -> "ok";
            case 1 -> "cancelled";
            case 7 -> "owned";
            case -2, -1, 2, 3, 12 -> "unavailable";
            default -> "failed";
        };
    }

    public static JSONArray purchasesToJson(List<U0.l_2> purchases) throws JSONException {
        List<JSONObject> purchasesJson = new ArrayList<>(CollectionUtils.sizeOrDefault(purchases));
        for (U0.l_2 purchase : purchases) {
            JSONObject json = new JSONObject();
            JSONObject raw = purchase.c;
            // The "token" key is tried first, then "purchaseToken"; with neither, optString's
            // empty default is sent.
            String token = raw.optString("token", raw.optString("purchaseToken"));
            JSONObject jsonObject = json.put("token", token);
            List<String> products = new ArrayList<>();
            // A "productIds" key wins over "productId"; if it is present but not an array, the
            // product list stays empty.
            if (raw.has("productIds")) {
                JSONArray ids = raw.optJSONArray("productIds");
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        String id = ids.optString(i);
                        products.add(id);
                    }
                }
            } else if (raw.has("productId")) {
                products.add(raw.optString("productId"));
            }
            JSONObject j = jsonObject.put("products", new JSONArray(products));
            // A raw purchase state of 4 means pending; anything else counts as purchased.
            int state = raw.optInt("purchaseState", 1) != 4 ? 1 : 2;
            // state is only ever 1 or 2 here, so the "unknown" branch is never taken.
            String stateCode = switch (state) {
                case 1 -> "purchased";
                case 2 -> "pending";
                default -> "unknown";
            };
            // A missing "acknowledged" key counts as acknowledged.
            j.put("state", stateCode)
                .put("acknowledged", raw.optBoolean("acknowledged", true));
            purchasesJson.add(json);
        }
        return new JSONArray(purchasesJson);
    }

    /** Reports updated purchases to the page under request id 0. */
    public final void replyPurchases(Outcome result, List<U0.l_2> purchases) {
        try {
            String resultCode = billingResultCode(result);
            JSONObject jsonObject = new JSONObject().put(
                "purchases",
                purchasesToJson(purchases != null ? purchases : List.of())
            );
            Intrinsics.checkNotNullExpressionValue(jsonObject, "put(...)");
            sendToPage(0, resultCode, jsonObject);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
