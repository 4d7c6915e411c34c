/*
 * Turns one billing callback into a reply for the page request it was created for. Each report
 * method maps the store's result to a code through BillingBridge.billingResultCode, builds a JSON
 * body and hands it to BillingBridge.sendToPage with the stored request id. sendToPage adds the
 * "ask" and "code" fields and posts the reply to the activity's UI thread. JSON failures are
 * rethrown unchecked.
 */
package app.audio.playback;

import billing.Outcome;
import billing.ProductInfo;
import billing.ResponseListener;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers one request of the page with what the billing client reported for it.
 */
public final class BillingReplyHandler implements ResponseListener {

    public final BillingBridge bridge;

    /**
     * Echoed back as "ask" so the page can match the reply to its request; updated purchases go
     * out under 0 instead, through BillingBridge.replyPurchases.
     */
    public final int requestId;

    public BillingReplyHandler(BillingBridge bridge, int requestId) {
        this.bridge = bridge;
        this.requestId = requestId;
    }

    /**
     * Used for calls that report only an outcome; a response code of 7, for example, produces the
     * reply {"ask": requestId, "code": "owned"}.
     */
    public void reportResult(Outcome result) {
        String resultCode = BillingBridge.billingResultCode(result);
        BillingBridge.replyWithCode(bridge, requestId, resultCode);
    }

    public void reportProductDetails(Outcome result, U0.o_2 details) {
        try {
            List<ProductInfo> products = details.h;
            for (ProductInfo product : products) {
                // Every returned product is cached in the bridge, keyed by product id, before the
                // reply is built, so the cache is updated even if building the JSON later fails; a
                // repeated id replaces the earlier entry.
                bridge.productDetails.put(product.c, product);
            }
            String resultCode = BillingBridge.billingResultCode(result);
            JSONObject reply = new JSONObject();
            List<JSONObject> productsJson = new ArrayList<>(CollectionUtils.sizeOrDefault(products));
            for (ProductInfo product : products) {
                JSONObject productJson = new JSONObject().put("id", product.c);
                List<U0.j_2> offers = product.h;
                // A product without offers gets an empty "offers" array rather than a missing key.
                if (offers == null) {
                    offers = List.of();
                }
                List<JSONObject> offersJson = new ArrayList<>(CollectionUtils.sizeOrDefault(offers));
                for (U0.j_2 offer : offers) {
                    JSONObject offerJson = new JSONObject()
                        .put("basePlan", offer.a)
                        .put("offer", offer.b);
                    // Each offer lists its pricing phases in the same order as the list it holds.
                    List<U0.i_2> phases = offer.c.a;
                    List<JSONObject> phasesJson = new ArrayList<>(CollectionUtils.sizeOrDefault(phases));
                    for (U0.i_2 phase : phases) {
                        JSONObject phaseJson = new JSONObject()
                            .put("price", phase.a)
                            .put("period", phase.b)
                            .put("recurrence", phase.c);
                        phasesJson.add(phaseJson);
                    }
                    offerJson.put("phases", new JSONArray(phasesJson));
                    offersJson.add(offerJson);
                }
                productJson.put("offers", new JSONArray(offersJson));
                productsJson.add(productJson);
            }
            JSONObject jsonObject = reply.put("products", new JSONArray(productsJson));
            Intrinsics.checkNotNullExpressionValue(jsonObject, "put(...)");
            bridge.sendToPage(requestId, resultCode, jsonObject);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public void reportPurchases(Outcome result, List<U0.l_2> purchases) {
        try {
            String resultCode = BillingBridge.billingResultCode(result);
            JSONObject reply = new JSONObject().put("purchases", BillingBridge.purchasesToJson(purchases));
            Intrinsics.checkNotNullExpressionValue(reply, "put(...)");
            bridge.sendToPage(requestId, resultCode, reply);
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
