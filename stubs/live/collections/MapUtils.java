// Stand-in for kotlin.collections' map functions: only what the app calls.
package collections;

import app.pair.NameValuePair;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;

public final class MapUtils {
    /** A map from each pair's name to its value, in the pairs' order; a later name replaces an earlier value. */
    public static Map mapOf(NameValuePair... pairs) {
        Map map = new LinkedHashMap(mapCapacity(pairs.length));
        for (NameValuePair pair : pairs) {
            map.put(pair.name, pair.value);
        }
        return map;
    }

    public static int mapCapacity(int size) {
        return MapsKt.mapCapacity(size);
    }
}
