// Stand-in for Play billing's QueryProductDetailsParams.Product: only what the app calls.
package billing;

import requests.IdParams;

public final class ProductEntry {
    public final IdParams id;

    public ProductEntry(IdParams id) {
        this.id = id;
    }
}
