// Stand-in for Play billing's product details query result: only what the app calls.
package U0;

import java.util.List;

import billing.ProductInfo;

public final class o_2 {
    public final List<ProductInfo> h;

    public o_2(List<ProductInfo> products) {
        this.h = products;
    }
}
