// Stand-in for media3's MediaItem.DrmConfiguration.Builder: the scheme and licence address, unset.
package x;

public final class y_2 {
    public Object a;
    public Object b;
}
