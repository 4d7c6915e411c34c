// Stand-in for the options object the app gives Play billing's client builder: only what the app calls.
package j1;

public final class g_2 {
    public g_2(int kind) {
    }
}
