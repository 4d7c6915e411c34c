// Stand-in for media3's MediaSession: kept in the shared registry under its id until released.
package session;

import android.content.Context;
import android.os.Bundle;

import core.PlayerImpl;

import java.util.HashMap;
import java.util.List;

public final class SessionWatcher {
    public static final Object LOCK = new Object();
    public static final HashMap<String, SessionWatcher> SESSIONS = new HashMap<>();
    public final Impl impl = new Impl();

    public SessionWatcher(Context context, PlayerImpl player, List customLayout, List buttonPreferences,
            List commandButtons, timing.Clock callback, Bundle tokenExtras, Bundle sessionExtras,
            matching.MatchResult bitmapLoader) {
        synchronized (LOCK) {
            // A repeated id overwrites the entry here; media3's MediaSession throws
            // IllegalStateException instead.
            SESSIONS.put(impl.id, this);
        }
    }

    public static final class Impl {
        public final String id = "";
        public boolean released;

        public final void release() {
            released = true;
        }
    }
}
