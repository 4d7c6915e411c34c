// Stand-in for Play billing's ProductDetails: only what the app calls.
package billing;

import java.util.List;

import org.json.JSONObject;

public final class ProductInfo {
    /** The product id. */
    public final String c;
    /** The subscription offers. */
    public final List<U0.j_2> h;
    /** The raw details; the stand-in's carry no packageName. */
    public final JSONObject json = new JSONObject();

    public ProductInfo(String id, List<U0.j_2> offers) {
        this.c = id;
        this.h = offers;
    }

    /** The catalogue holds subscriptions only, which have no one-time offer. */
    public OneTimeOffer oneTimeOffer() {
        return null;
    }

    public static final class OneTimeOffer {
        public String offerToken;
    }
}
