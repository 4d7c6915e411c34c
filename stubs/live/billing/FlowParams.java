// Stand-in for Play billing's BillingFlowParams: only what the app calls.
package billing;

import java.util.List;

import update.UpdateParams;

public final class FlowParams {
    public boolean fromPackage;
    public String accountId;
    public UpdateParams updateParams;
    public List extras;
    /** OfferParams items. */
    public List productParams;
}
