// Stand-in for media3's MediaItem.LocalConfiguration: the address the player opens.
package x;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class C_2 {
    public final Uri uri;

    public C_2(Uri uri, String mimeType, z_2 drm, Object ads, List streamKeys, String customCacheKey,
            ImmutableList subtitles, long imageDurationMs) {
        this.uri = uri;
    }
}
