package app.audio.playback;

import android.view.View;

import app.quanevel.tv.TvActivity;

/** Kind 1 shows or hides the activity's shade. */
public final class ShadeTask implements Runnable {
    public final TvActivity activity;
    public final boolean on;

    public ShadeTask(TvActivity activity, boolean on, int kind) {
        this.activity = activity;
        this.on = on;
    }

    @Override
    public final void run() {
        activity.shade.setVisibility(on ? View.VISIBLE : View.GONE);
    }
}
