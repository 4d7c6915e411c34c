// Stand-in for media3's ExoPlayerImplInternal: the playback thread, where the player opens its
// item's address and takes the release message.
package core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.dispatch.HandlerWrapper;
import app.dispatch.ReleaseWaiter;

import timing.Clock;

public final class InternalPlayer implements Handler.Callback {
    public final Looper playbackLooper;
    public final HandlerWrapper handler;
    public final Clock clock = new Clock(0);
    public final long releaseTimeoutMs = 500L;
    public boolean released;

    public InternalPlayer() {
        HandlerThread thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        playbackLooper = thread.getLooper();
        handler = new HandlerWrapper(new Handler(playbackLooper, this));
    }

    /** The one message is 7, the release: it opens the waiter and ends the thread. */
    @Override
    public final boolean handleMessage(Message message) {
        ((ReleaseWaiter) message.obj).open();
        playbackLooper.quitSafely();
        return true;
    }
}
