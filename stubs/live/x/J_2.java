// Stand-in for media3's MediaMetadata.Builder: only the title the app sets.
package x;

public final class J_2 {
    public CharSequence a;
}
