// Stand-in for media3's MediaCodecVideoRenderer.Builder: only what the app calls.
package U;

import android.content.Context;

public final class i_2 {
    public i_2(Context context) {
    }
}
