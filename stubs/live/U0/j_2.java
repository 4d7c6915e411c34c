// Stand-in for Play billing's ProductDetails.SubscriptionOfferDetails: only what the app calls.
package U0;

import java.util.List;

public final class j_2 {
    /** Base plan id. */
    public final String a;
    /** The offer's token, which the page hands back to buy it. */
    public final String b;
    public final Phases c;

    public j_2(String basePlan, String offer, List<i_2> phases) {
        this.a = basePlan;
        this.b = offer;
        this.c = new Phases(phases);
    }

    public static final class Phases {
        public final List<i_2> a;

        Phases(List<i_2> phases) {
            this.a = phases;
        }
    }
}
