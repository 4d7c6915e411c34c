// Stand-in for media3's PlayerView: a frame that holds the subtitle view and what the app sets.
package ui;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.SubtitleView;

public final class PacketBuffer extends FrameLayout {
    public final SubtitleView subtitleView;
    public boolean useController = true;
    public int resizeMode;
    public ExoPlayer player;

    public PacketBuffer(Context context) {
        super(context);
        subtitleView = new SubtitleView(context);
        addView(subtitleView);
    }

    public final void setUseController(boolean useController) {
        this.useController = useController;
    }

    public final void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public final void setPlayer(ExoPlayer player) {
        this.player = player;
    }

    /** The shutter covers the picture until the first frame; here it is the frame's own colour. */
    public final void setShutterBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public final SubtitleView getSubtitleView() {
        return subtitleView;
    }
}
