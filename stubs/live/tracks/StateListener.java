// Stand-in for media3's DefaultTrackSelector: the stand-in player selects no tracks itself.
package tracks;

import android.content.Context;

public final class StateListener {
    public StateListener(Context context, selection.Gate parameters) {
    }
}
