// Stand-in for kotlin.text.Regex: only what the app calls.
package text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import matching.MatchResult;

public final class RegexWrapper {
    public final Pattern nativePattern;

    public RegexWrapper(String pattern) {
        nativePattern = Pattern.compile(pattern);
    }

    /** The first match in the input, or null. */
    public static MatchResult find(RegexWrapper regex, CharSequence input) {
        Matcher matcher = regex.nativePattern.matcher(input);
        return matcher.find() ? new MatchResult(matcher) : null;
    }
}
