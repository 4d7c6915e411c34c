// Stand-in for Play billing's ProductDetails.PricingPhase: only what the app calls.
package U0;

public final class i_2 {
    /** Formatted price, billing period (ISO 8601) and recurrence mode. */
    public final String a;
    public final String b;
    public final int c;

    public i_2(String price, String period, int recurrence) {
        this.a = price;
        this.b = period;
        this.c = recurrence;
    }
}
