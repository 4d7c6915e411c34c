// Stand-in for kotlin.text's string functions under their shortened names: only what the app calls.
package X1;

import kotlin.text.StringsKt;

public final class d_2 {
    /** substringBefore */
    public static String F(String text, char delimiter, String missing) {
        return StringsKt.substringBefore(text, delimiter, missing);
    }

    /** contains */
    public static boolean C(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    /** isBlank */
    public static boolean D(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** trim */
    public static CharSequence G(CharSequence text) {
        return StringsKt.trim(text);
    }
}
