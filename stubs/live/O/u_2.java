// Stand-in for media3's LoadEventInfo: the address read and the bytes loaded.
package O;

import android.net.Uri;

public final class u_2 {
    public Uri a;
    public long c;
}
