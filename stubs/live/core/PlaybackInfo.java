// Stand-in for media3's PlaybackInfo: the player's state, wish to play, speed and position.
package core;

import android.os.SystemClock;

public final class PlaybackInfo implements Cloneable {
    public int state = 1;
    public boolean playWhenReady;
    public float speed = 1f;
    /** The position in ms at positionUpdatedAt, the elapsed real time in ms. */
    public long position;
    public long positionUpdatedAt = SystemClock.elapsedRealtime();
    public long bufferedPosition;
    public long totalBuffered;
    public boolean sleeping;
    public Object periodId;
    public Object loadingPeriodId;

    /** A copy whose position has moved on with the clock while playing. */
    public final PlaybackInfo withCurrentPosition() {
        PlaybackInfo info = copy();
        long now = SystemClock.elapsedRealtime();
        if (playWhenReady && state == 3) {
            info.position += (long) ((now - positionUpdatedAt) * speed);
        }
        info.positionUpdatedAt = now;
        return info;
    }

    public final PlaybackInfo withLoadingPeriod(Object loadingPeriodId) {
        PlaybackInfo info = copy();
        info.loadingPeriodId = loadingPeriodId;
        return info;
    }

    public final PlaybackInfo copy() {
        try {
            return (PlaybackInfo) clone();
        } catch (CloneNotSupportedException impossible) {
            throw new AssertionError(impossible);
        }
    }
}
