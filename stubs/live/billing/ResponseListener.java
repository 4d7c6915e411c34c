// Stand-in for Play billing's product details, purchases and acknowledge response listeners.
package billing;

import java.util.List;

public interface ResponseListener {
    void reportResult(Outcome result);

    void reportProductDetails(Outcome result, U0.o_2 details);

    void reportPurchases(Outcome result, List<U0.l_2> purchases);
}
