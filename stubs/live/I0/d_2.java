// Stand-in for media3's CaptionStyleCompat: the text and background colours of the subtitles.
package I0;

import android.graphics.Typeface;

public final class d_2 {
    public final int foregroundColor;
    public final int backgroundColor;

    public d_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
    }
}
