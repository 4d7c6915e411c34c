// Stand-in for media3's Timeline.Window: seekable, of unknown length and not live unless set.
package media;

public final class TimelineWindow {
    public long defaultPositionUs;
    public long durationUs = androidx.media3.common.C.TIME_UNSET;
    public boolean isSeekable = true;
    public boolean live;

    public final boolean isLive() {
        return live;
    }
}
