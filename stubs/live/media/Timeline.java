// Stand-in for media3's Timeline: empty, or the one window of the player's one item.
package media;

public final class Timeline {
    public static final Timeline EMPTY = new Timeline(null);
    public final TimelineWindow window;

    public Timeline(TimelineWindow window) {
        this.window = window;
    }

    public final boolean isEmpty() {
        return window == null;
    }

    /** Gives the window it holds; the one passed in is left as it is. */
    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        return this.window;
    }
}
