// Stand-in for media3's MediaCodecInfo: only what the app calls.
package L;

public final class o_2 {
    /** The decoder's name. */
    public final String a;

    public o_2(String name) {
        this.a = name;
    }
}
