// Stand-in for Play billing's BillingFlowParams.ProductDetailsParams: only what the app calls.
package billing;

import matching.MatchResult;

public final class OfferParams {
    public final ProductInfo productDetails;

    public OfferParams(MatchResult builder) {
        this.productDetails = builder.productDetails;
    }
}
