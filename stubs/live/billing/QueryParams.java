// Stand-in for Play billing's QueryProductDetailsParams: only what the app calls.
package billing;

import java.util.List;

public final class QueryParams {
    /** ProductEntry items. */
    public List products;
}
