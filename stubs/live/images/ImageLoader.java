// Stand-in for media3's DataSourceBitmapLoader: the session's bitmap loader, which loads nothing here.
package images;

import android.content.Context;

public final class ImageLoader {
    public ImageLoader(Context context) {
    }
}
