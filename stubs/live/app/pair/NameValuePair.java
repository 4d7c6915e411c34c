// Stand-in for kotlin.Pair as the app builds map entries: the value comes first, then its name.
package app.pair;

public final class NameValuePair {
    public final Object value;
    public final Object name;

    public NameValuePair(Object value, Object name) {
        this.value = value;
        this.name = name;
    }
}
