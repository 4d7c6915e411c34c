// Stand-in for media3's DefaultAnalyticsCollector: the analytics listeners and the handler they
// are told on.
package analytics;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.HandlerWrapper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventCollector {
    public final CopyOnWriteArrayList<F.b> listeners = new CopyOnWriteArrayList<>();
    public final HandlerWrapper handler = new HandlerWrapper(new Handler(Looper.getMainLooper()));

    /** Run on its handler when the player is released: no listener is told anything after it. */
    public final void release() {
        listeners.clear();
    }
}
