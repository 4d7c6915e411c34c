package app.dispatch;

import android.util.Log;

/** The player's log, as the build merged it into the app. */
public final class AppLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
