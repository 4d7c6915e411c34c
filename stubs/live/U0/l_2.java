// Stand-in for Play billing's Purchase: only what the app calls.
package U0;

import org.json.JSONObject;

public final class l_2 {
    /** The store's purchase JSON. */
    public final JSONObject c;

    public l_2(JSONObject json) {
        this.c = json;
    }
}
