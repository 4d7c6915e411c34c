// Stand-in for androidx.webkit's asset helper: the context whose assets are read, and the MIME type of a path.
package R0;

import android.content.Context;

import java.net.URLConnection;

public final class a_2 {
    public final Context a;

    public a_2(Context context) {
        this.a = context;
    }

    /** The MIME type the path's suffix names, text/plain when it names none. */
    public static String b(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "text/plain" : type;
    }
}
