// Stand-in for a merged class: kotlin.text.MatchResult, billing's product params builder, a bitmap loader.
package matching;

import java.util.regex.Matcher;

public final class MatchResult {
    public final Matcher matcher;
    public Object groupValues;

    public MatchResult(Matcher matcher) {
        this.matcher = matcher;
    }

    /** The billing params builder: the product to buy and the offer token chosen for it. */
    public billing.ProductInfo productDetails;
    public String offerToken;

    public MatchResult(int kind, boolean unused) {
        this((Matcher) null);
    }

    /** The bitmap loader handed to the media session. */
    public MatchResult(Object loader) {
        this((Matcher) null);
    }
}
