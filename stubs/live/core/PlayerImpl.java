// Stand-in for media3's ExoPlayerImpl: holds what the app sets, opens its item's address once on
// the playback thread and tells its listeners of each change on the main looper.
package core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;

import analytics.EventCollector;
import app.datasource.DataSpec;
import app.dispatch.HandlerWrapper;
import bandwidth.BandwidthSource;
import bandwidth.BandwidthTracker;
import bandwidth.ListenerEntry;
import captions.Cues;
import datasource.HttpResponseException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import media.PlaybackError;
import media.PlayerListener;
import media.PositionInfo;
import media.Timeline;
import media.TimelineWindow;
import media.TrackSelectionParameters;
import media.Tracks;

import selection.TrackParameters;

import util.MediaUtil;

public final class PlayerImpl implements ExoPlayer {
    public final ListenerSet listeners = new ListenerSet();
    public final EventCollector analytics = new EventCollector();
    public final BandwidthSource bandwidth = new BandwidthTracker();
    public final InternalPlayer internal = new InternalPlayer();
    /** Brings the playback thread's answers back to the main looper. */
    public final HandlerWrapper updateHandler = new HandlerWrapper(new Handler(Looper.getMainLooper()));
    public final LockHolder focusManager = new LockHolder();
    public final LockHolder wakeLock = new LockHolder();
    public final LockHolder wifiLock = new LockHolder();
    public final List<U.k> renderers;
    public PlaybackInfo playbackInfo = new PlaybackInfo();
    public List items = Collections.EMPTY_LIST;
    public Timeline timeline = Timeline.EMPTY;
    public Tracks currentTracks = Tracks.EMPTY;
    public TrackSelectionParameters trackSelectionParameters = new TrackParameters();
    /** Counts the prepares and stops, so an answer for an earlier prepare is dropped. */
    public int opening;
    public Surface ownedSurface;
    public Cues cues = Cues.EMPTY;
    public boolean released;

    public PlayerImpl(PlayerBuilder builder) {
        renderers = builder.renderersFactory.createRenderers();
        ((BandwidthTracker) bandwidth).dispatcher.entries.add(new ListenerEntry(analytics));
    }

    public static PlaybackInfo maskState(PlaybackInfo info, int state) {
        PlaybackInfo masked = info.copy();
        masked.state = state;
        return masked;
    }

    public final void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public final void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /** The stand-in has no surface holder to let go of. */
    public final void detachSurfaceCallbacks() {
    }

    public final Timeline getCurrentTimeline() {
        return timeline;
    }

    public final int getCurrentMediaItemIndex() {
        return 0;
    }

    public final int getPlaybackState() {
        return playbackInfo.state;
    }

    public final boolean getPlayWhenReady() {
        return playbackInfo.playWhenReady;
    }

    public final boolean isPlaying() {
        return playbackInfo.playWhenReady && playbackInfo.state == 3;
    }

    public final long getCurrentPosition() {
        return playbackInfo.withCurrentPosition().position;
    }

    public final long getBufferedPosition() {
        return Math.max(playbackInfo.bufferedPosition, getCurrentPosition());
    }

    public final long getDuration() {
        return timeline.isEmpty() ? C.TIME_UNSET : MediaUtil.usToMs(timeline.window.durationUs);
    }

    public final boolean isCurrentMediaItemLive() {
        return !timeline.isEmpty() && timeline.window.isLive();
    }

    public final boolean isCurrentMediaItemSeekable() {
        return !timeline.isEmpty() && timeline.window.isSeekable;
    }

    public final Tracks getCurrentTracks() {
        return currentTracks;
    }

    /** The stand-in reads no stream, so whoever drives it sets the tracks a stream would have. */
    public final void setCurrentTracks(Tracks tracks) {
        currentTracks = tracks;
        for (PlayerListener listener : listeners) {
            listener.onTracksChanged(tracks);
        }
    }

    public final TrackSelectionParameters getTrackSelectionParameters() {
        return trackSelectionParameters;
    }

    public final void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        trackSelectionParameters = parameters;
    }

    public final void setPlaybackSpeed(float speed) {
        playbackInfo = playbackInfo.withCurrentPosition();
        playbackInfo.speed = speed;
    }

    /**
     * Takes the items from the start, with one window while there are any. A player that is not
     * idle loads them at once.
     */
    public final void setMediaItems(List items) {
        this.items = items;
        timeline = items.isEmpty() ? Timeline.EMPTY : new Timeline(new TimelineWindow());
        playbackInfo = playbackInfo.withCurrentPosition();
        playbackInfo.position = 0L;
        if (playbackInfo.state != 1) {
            load();
        }
    }

    public final void clearQueue() {
        setMediaItems(Collections.EMPTY_LIST);
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        change(playbackInfo.state, playWhenReady);
    }

    public final void play() {
        setPlayWhenReady(true);
    }

    public final void pause() {
        setPlayWhenReady(false);
    }

    public final void stop() {
        opening++;
        change(1, playbackInfo.playWhenReady);
    }

    public final void prepare() {
        if (playbackInfo.state == 1) {
            load();
        }
    }

    /**
     * Goes to buffering and opens the first item's address once on the playback thread: an answer
     * under 400 makes it ready, a higher status or an I/O failure fails it. With no item it ends
     * at once.
     */
    public final void load() {
        if (items.isEmpty()) {
            change(4, playbackInfo.playWhenReady);
            return;
        }
        change(2, playbackInfo.playWhenReady);
        final int prepared = ++opening;
        final Uri uri = ((x.H_2) items.get(0)).localConfiguration.uri;
        internal.handler.post(() -> {
            PlaybackError failure = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                int status = connection.getResponseCode();
                if (status >= 400) {
                    HttpResponseException answer = new HttpResponseException(status, connection.getHeaderFields(), new DataSpec(uri));
                    failure = new PlaybackError("Source error", answer, 2004);
                }
                connection.disconnect();
            } catch (IOException error) {
                failure = new PlaybackError("Source error", error, 2001);
            }
            PlaybackError result = failure;
            updateHandler.post(() -> opened(prepared, result));
        });
    }

    public final void opened(int prepared, PlaybackError failure) {
        if (prepared != opening || playbackInfo.state != 2) {
            return;
        }
        if (failure == null) {
            change(3, playbackInfo.playWhenReady);
            return;
        }
        change(1, playbackInfo.playWhenReady);
        for (PlayerListener listener : listeners) {
            listener.onPlayerError(failure);
        }
    }

    public final void seekToDefaultPosition() {
        seekToCurrentItem(4, timeline.isEmpty() ? 0L : MediaUtil.usToMs(timeline.window.defaultPositionUs));
    }

    /** Resets every renderer to the new position, then tells of a seek (discontinuity reason 1); a seek from the end makes it ready again. */
    public final void seekToCurrentItem(int command, long positionMs) {
        PositionInfo before = new PositionInfo(getCurrentPosition());
        playbackInfo = playbackInfo.withCurrentPosition();
        playbackInfo.position = positionMs;
        for (U.k renderer : renderers) {
            renderer.r(positionMs * 1000L, false);
        }
        PositionInfo after = new PositionInfo(positionMs);
        for (PlayerListener listener : listeners) {
            listener.onPositionDiscontinuity(1, before, after);
        }
        if (playbackInfo.state == 4 && !items.isEmpty()) {
            change(3, playbackInfo.playWhenReady);
        }
    }

    /**
     * Hands a message to the renderers of a track type (1 sound, 2 picture); 10 is the audio session
     * id. Every renderer here is a picture renderer, so a message for sound reaches none.
     */
    public final void setIntParameter(int trackType, int messageType, Object payload) {
        if (trackType != 2) {
            return;
        }
        for (U.k renderer : renderers) {
            renderer.handleMessage(messageType, payload);
        }
    }

    /** Moves to the new state and wish (reason 1, the user's), telling each listener what changed. */
    public final void change(int state, boolean playWhenReady) {
        PlaybackInfo before = playbackInfo;
        boolean wasPlaying = isPlaying();
        playbackInfo = before.withCurrentPosition();
        playbackInfo.state = state;
        playbackInfo.playWhenReady = playWhenReady;
        boolean playing = isPlaying();
        for (PlayerListener listener : listeners) {
            if (before.playWhenReady != playWhenReady) {
                listener.onPlayWhenReadyChanged(1, playWhenReady);
            }
            if (before.state != state) {
                listener.onPlaybackStateChanged(state);
            }
            if (wasPlaying != playing) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }
}
