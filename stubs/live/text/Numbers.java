// Stand-in for kotlin.text's number parsing: only what the app calls.
package text;

import kotlin.text.StringsKt;

public final class Numbers {
    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
