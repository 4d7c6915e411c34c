// Stand-in for kotlin.collections' list functions: only what the app calls.
package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListUtils {
    public static <T> List<T> listOf(T[] items) {
        return CollectionsKt.listOf(items);
    }

    public static int lastIndex(List items) {
        return CollectionsKt.getLastIndex(items);
    }
}
