// Stand-in for kotlin.text.MatchResult's groupValues: each group's text, "" for a group that took no part.
package text;

import java.util.AbstractList;
import matching.MatchResult;

public final class GroupValues extends AbstractList<String> {
    public final MatchResult match;

    public GroupValues(MatchResult match) {
        this.match = match;
    }

    @Override
    public String get(int index) {
        String group = match.matcher.group(index);
        return group != null ? group : "";
    }

    @Override
    public int size() {
        return match.matcher.groupCount() + 1;
    }
}
