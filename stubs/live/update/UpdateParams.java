// Stand-in for Play billing's BillingFlowParams.SubscriptionUpdateParams: only what the app calls.
package update;

public final class UpdateParams {
}
