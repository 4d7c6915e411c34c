package app.dispatch;

import android.os.Build;

/** The device as the player's log lines name it. */
public final class LogTags {
    public static final String deviceInfo = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", "
            + Build.VERSION.SDK_INT;
}
