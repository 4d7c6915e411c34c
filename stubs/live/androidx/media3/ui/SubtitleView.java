// Stand-in for media3's SubtitleView: holds the style the app sets.
package androidx.media3.ui;

import android.content.Context;
import android.view.View;

public final class SubtitleView extends View {
    public boolean applyEmbeddedStyles = true;
    public I0.d_2 style;
    public float bottomPaddingFraction;
    public float fractionalTextSize;

    public SubtitleView(Context context) {
        super(context);
    }

    public final void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        this.applyEmbeddedStyles = applyEmbeddedStyles;
    }

    /**
     * Only stores the style; media3's SubtitleView also restyles and redraws its cues with it.
     */
    public final void setStyle(I0.d_2 style) {
        this.style = style;
    }

    public final void setBottomPaddingFraction(float bottomPaddingFraction) {
        this.bottomPaddingFraction = bottomPaddingFraction;
    }

    public final void setFractionalTextSize(float fractionalTextSize) {
        this.fractionalTextSize = fractionalTextSize;
    }
}
