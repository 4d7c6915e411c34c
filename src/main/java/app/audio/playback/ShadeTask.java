/*
 * Posted task that sets a TvActivity's shade visibility.
 */
package app.audio.playback;

import android.view.View;

import app.quanevel.tv.TvActivity;

/** Shows or hides the activity's shade. */
public final class ShadeTask implements Runnable {
    public final TvActivity activity;
    public final boolean on;

    public ShadeTask(TvActivity activity, boolean on) {
        this.activity = activity;
        this.on = on;
    }

    @Override
    public final void run() {
        // GONE rather than INVISIBLE, so a hidden shade also gives up its layout space.
        activity.shade.setVisibility(on ? View.VISIBLE : View.GONE);
    }
}
