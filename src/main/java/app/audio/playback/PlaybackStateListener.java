package app.audio.playback;

import app.quanevel.tv.Shell;

import media.PlayerListener;

/** Lets the screen sleep again once the player goes idle or ends. */
public final class PlaybackStateListener implements PlayerListener {

    public final Shell shell;

    public PlaybackStateListener(Shell shell) {
        this.shell = shell;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Only states 1 and 4 release the screen; other states leave it as it is.
        if (state == 1 || state == 4) {
            shell.keepTheScreenOn(false);
        }
    }
}
