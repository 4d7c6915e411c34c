// Stand-in for media3's LoadEventInfo: the address read and the bytes loaded.
package O;

import android.net.Uri;

public final class u_2 {
    public final Uri a;
    public final long c;

    public u_2(Uri uri, long bytesLoaded) {
        this.a = uri;
        this.c = bytesLoaded;
    }
}
