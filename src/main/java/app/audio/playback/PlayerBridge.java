/*
 * Bridges a media player to a web page by turning player callbacks into a JSON snapshot that it
 * dispatches as a DOM CustomEvent through a WebView. Position, state, playing, track and
 * play-when-ready callbacks each end in sendState, which does nothing until sessionId is nonzero.
 * onPlayerError classifies a failure by walking the throwable's cause chain for HTTP responses,
 * and reads custom headers only from loopback hosts. It stores the results in four fields that
 * every later snapshot reports. selectTrack and trackList share the id scheme built by trackId, so
 * ids the page receives can be passed back to select a track.
 */
package app.audio.playback;

import com.google.common.collect.ImmutableList;

import datasource.HttpResponseException;

import core.PlayerImpl;
import engine.RendererFailure;

import analytics.EventCollector;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.SubtitleView;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tasks.UpdateTask;

import app.pair.NameValuePair;

import collections.CollectionUtils;
import collections.ListUtils;
import collections.MapUtils;

import ranges.Range;

import text.Numbers;
import text.RegexWrapper;
import text.StringUtils;
import kotlin.text.StringsKt;

import selection.TrackParameters;
import selection.TrackParametersBuilder;

import util.MediaUtil;

import media.MimeTypes;
import media.PlaybackError;
import media.PlayerListener;
import media.PositionInfo;
import media.Timeline;
import media.TimelineWindow;
import media.TrackGroup;
import media.TrackGroupInfo;
import media.TrackSelectionOverride;
import media.TrackSelectionParameters;
import media.Tracks;
import media.Format;

public final class PlayerBridge implements PlayerListener {

    /**
     * Holds 451, 456 and 884. A loopback response with no numeric status header keeps its own
     * status only when the status is in this list, and any reported status in this list passes the
     * final filter.
     */
    public static final List unavailableCodes;
    /**
     * Holds 404 and 410. These pass the status filter only for a non-loopback host or a loopback
     * status header.
     */
    public static final List notFoundCodes;
    /**
     * Holds 401 and 403, and is filtered the same way as notFoundCodes.
     */
    public static final List refusedCodes;
    /**
     * Compared against the lowercased URI host. Only responses from these hosts have their custom
     * headers read; other hosts contribute just their HTTP status.
     */
    public static final List localHosts;
    /**
     * Anchored at both ends, so an engine code must match as a whole; for example "live.off_air"
     * matches and "live.Off" does not.
     */
    public static final RegexWrapper codePattern;
    /**
     * Maps the trimmed first value of the refusal-code header to a status: "playback.line_refused"
     * to 403 and "playback.provider_refused" to 451. It is typed Object and cast to Map where it
     * is read.
     */
    public static final Object refusalMessages;
    /**
     * The bounds are inclusive, because the filter rejects only values above last or below first;
     * 503 passes and 600 does not.
     */
    public static final Range providerErrorRange;

    public final ExoPlayer player;
    public final SubtitleView subtitleView;
    /**
     * Invoked on every sendState to fetch the WebView that receives the event.
     */
    public final TvActivityTask webViewProvider;
    public final TvActivityTask shadeSwitch;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Scratch window that getWindow fills in onPlayerError and sendState; its contents stay valid
     * only until the next getWindow call.
     */
    public final TimelineWindow window = new TimelineWindow();
    public final UpdateTask updater;

    /**
     * Zero means no session: sendState returns before building anything.
     */
    public int sessionId;
    /**
     * Sent as "seeks". While it is zero or less, sendState may capture liveStartOffset.
     */
    public int seekCount;
    /**
     * Milliseconds subtracted from a live window's duration. sendState records it once, from the
     * first usable window, and then reuses it.
     */
    public Long liveStartOffset;
    /**
     * Set by onPlayerError from the header or status mapping, or from the player error code.
     * sendState reports it as "error", with null sent as JSON null.
     */
    public Integer errorCode;
    /**
     * Set to "sound" or "picture" for a renderer failure with a known MIME type, otherwise null;
     * reported as "failedOn".
     */
    public String failureArea;
    /**
     * Set only when a loopback response's code header matches codePattern; reported as
     * "engineCode".
     */
    public String engineCode;
    /**
     * The HTTP status of the first HTTP failure in the cause chain, from any host; reported as
     * "answeredWith".
     */
    public Integer answerCode;
    /**
     * While true, trackList reports every subtitle track as off even when it is selected.
     * selectTrack clears it when a subtitle track is chosen.
     */
    public boolean subtitlesHidden;
    public boolean exposeTrackIds;
    /**
     * Once this reaches 3, trackCounts reports zero playable sound tracks. Choosing a sound track
     * in selectTrack resets it and soundChangeTime to zero.
     */
    public int soundChangeCount;
    public long soundChangeTime;

    /**
     * While true, choosing a subtitle track skips the one-millisecond seek that shows it at once.
     */
    public boolean pendingPlay;
    /**
     * The last play-when-ready value attributed to an outside source. onPlayWhenReadyChanged
     * compares new values with it.
     */
    public Boolean lastPlayWish;
    /**
     * The attribution logged when a reason-1 change repeats lastPlayWish.
     */
    public String wishedBy = "nobody";

    /**
     * Shared session flags: reason-1 discontinuities clear durationMs and a first rendered frame
     * sets seekInProgress.
     */
    public final SessionState state = new SessionState();


    /**
     * The cast needs the ExoPlayer to be a PlayerImpl, else the constructor throws
     * ClassCastException. Registers this bridge for player events and a FailureCountingListener for
     * the player's analytics events.
     */
    public PlayerBridge(TvActivityTask webViewProvider, ExoPlayer player, SubtitleView subtitleView, TvActivityTask shadeSwitch) {
        this.webViewProvider = webViewProvider;
        this.player = player;
        this.subtitleView = subtitleView;
        this.shadeSwitch = shadeSwitch;
        FailureCountingListener renderListener = new FailureCountingListener(this);
        this.updater = new UpdateTask(4, this);
        PlayerImpl impl = (PlayerImpl) player;
        // After this the player calls this bridge's listener methods, but nothing reaches the page
        // until sessionId is nonzero.
        impl.listeners.add(this);
        EventCollector renderState = impl.analytics;
        renderState.listeners.add(renderListener);
    }


    /**
     * Type 1 gives prefix "a" and every other type gives "s". The group index counts groups of all
     * types, so trackId(3, 2, 0) is "s2.0" even if groups 0 and 1 hold sound tracks.
     */
    public static String trackId(int trackType, int groupIndex, int trackIndex) {
        String prefix = trackType == 1 ? "a" : "s";
        return prefix + groupIndex + '.' + trackIndex;
    }


    @Override
    public final void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        // Reason 1 also drops the cached duration in state; every reason sends a fresh snapshot.
        if (reason == 1) {
            state.durationMs = null;
        }
        sendState();
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        sendState();
    }

    @Override
    public final void onPlayerError(PlaybackError error) {
        // The error itself starts each cause-chain walk below.
        Throwable root = error;
        int code = error.errorCode;

        // 1002: move back into the stream's window and prepare again.
        if (code == 1002) {
            ExoPlayer player = this.player;
            PlayerImpl impl = (PlayerImpl) player;
            Timeline timeline = impl.getCurrentTimeline();
            long position;
            // An empty timeline has no window, so the position stays unset and the player seeks to
            // its default position.
            if (timeline.isEmpty()) {
                position = C.TIME_UNSET;
            } else {
                position = MediaUtil.usToMs(
                        timeline.getWindow(impl.getCurrentMediaItemIndex(), this.window, 0L).defaultPositionUs);
            }

            // Otherwise the seek goes to the window's default position capped at 10000 ms: a
            // default of 42000 seeks to 10000, and a default of 3000 seeks to 3000.
            if (position == C.TIME_UNSET) {
                ((PlayerImpl) player).seekToDefaultPosition();
            } else {
                ((PlayerImpl) player).seekToCurrentItem(5, Math.min(10000L, position));
            }

            // Prepare only after the seek has been queued, then return, so this error leaves
            // errorCode and the other failure fields unchanged.
            impl.prepare();
            this.sendState();
            return;
        }

        // Walk the cause chain for an HTTP failure that explains the error.
        HashSet<Throwable> visited = new HashSet<>();
        Throwable current = root;
        int mapped;

        search:
        while (true) {
            // A null cause or an already visited one means no HTTP failure explained the error,
            // and control drops to the player-code switch.
            if (current != null && visited.add(current)) {
                // Checks run in this order, and the first that yields a value stops the walk:
                // offline header to 1009, refusal-code text, provider-silent header to 502, then
                // the status filter.
                if (current instanceof HttpResponseException) {
                    HttpResponseException httpError = (HttpResponseException) current;
                    Map headers = httpError.headerFields;
                    String host = httpError.dataSpec.uri.getHost();

                    if (host != null) {
                        String lowerHost = host.toLowerCase(Locale.ROOT);
                        // Header names compare case-insensitively. Any value of the offline header
                        // that trims to "1" maps to 1009.
                        if (localHosts.contains(lowerHost)) {
                            Set entries = headers.entrySet();
                            if (!entries.isEmpty()) {
                                for (Object pair : entries) {
                                    Map.Entry entry = (Map.Entry) pair;
                                    if (StringsKt.equals((String) entry.getKey(), "X-Quanevel-Device-Offline", true)) {
                                        Iterable offlineValues = (Iterable) entry.getValue();
                                        // An empty value collection is skipped and the loop moves
                                        // on to the next header.
                                        if (offlineValues instanceof Collection && ((Collection) offlineValues).isEmpty()) {
                                            continue;
                                        }
                                        for (Object value : offlineValues) {
                                            if (Objects.equals(StringUtils.trim((String) value).toString(), "1")) {
                                                mapped = 1009;
                                                break search;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Integer fromMessage;
                    if (host != null) {
                        String lowerHost = host.toLowerCase(Locale.ROOT);
                        if (localHosts.contains(lowerHost)) {
                            // Only the first header with this name and its first value are used.
                            // For example, " playback.line_refused " trims to a key that maps to
                            // 403, while unknown text yields null and falls through.
                            Map.Entry codeEntry = null;
                            for (Object pair : headers.entrySet()) {
                                if (StringsKt.equals((String) ((Map.Entry) pair).getKey(), "X-Quanevel-Refusal-Code", true)) {
                                    codeEntry = (Map.Entry) pair;
                                    break;
                                }
                            }

                            List values;
                            String text;
                            String message;
                            if (codeEntry != null && (values = (List) codeEntry.getValue()) != null
                                    && (text = (String) CollectionUtils.firstOrNull(values)) != null
                                    && (message = StringUtils.trim(text).toString()) != null) {
                                fromMessage = (Integer) ((Map) refusalMessages).get(message);
                            } else {
                                fromMessage = null;
                            }
                        } else {
                            fromMessage = null;
                        }
                    } else {
                        fromMessage = null;
                    }

                    if (fromMessage != null) {
                        mapped = fromMessage;
                        break search;
                    }

                    if (host != null) {
                        String lowerHost = host.toLowerCase(Locale.ROOT);
                        if (localHosts.contains(lowerHost)) {
                            Set entries = headers.entrySet();
                            if (!entries.isEmpty()) {
                                for (Object pair : entries) {
                                    // The header's presence alone maps to 502; its values are
                                    // never read.
                                    if (StringsKt.equals((String) ((Map.Entry) pair).getKey(), "X-Quanevel-Provider-Silent", true)) {
                                        mapped = 502;
                                        break search;
                                    }
                                }
                            }
                        }
                    }

                    int statusCode = httpError.responseCode;
                    Map.Entry statusEntry = null;
                    for (Object pair : headers.entrySet()) {
                        if (StringsKt.equals((String) ((Map.Entry) pair).getKey(), "X-Quanevel-Provider-Status", true)) {
                            statusEntry = (Map.Entry) pair;
                            break;
                        }
                    }

                    List statusValues;
                    String text;
                    String statusText;
                    Integer reportedStatus;
                    if (statusEntry != null && (statusValues = (List) statusEntry.getValue()) != null
                            && (text = (String) CollectionUtils.firstOrNull(statusValues)) != null
                            && (statusText = StringUtils.trim(text).toString()) != null) {
                        // A status header that is not a number yields null, and the response code
                        // then takes its place.
                        reportedStatus = Numbers.toIntOrNull(statusText);
                    } else {
                        reportedStatus = null;
                    }

                    boolean headerFromLocalhost;
                    if (host != null) {
                        String lowerHost = host.toLowerCase(Locale.ROOT);
                        headerFromLocalhost = localHosts.contains(lowerHost);
                    } else {
                        headerFromLocalhost = false;
                    }

                    // For a loopback host, a numeric status header wins, and without one the
                    // response code counts only if it is 451, 456 or 884. For any other host the
                    // response code is always used.
                    List refusalCodes = unavailableCodes;
                    if (headerFromLocalhost) {
                        if (reportedStatus == null) {
                            reportedStatus = statusCode;
                            if (!refusalCodes.contains(statusCode)) {
                                reportedStatus = null;
                            }
                        }
                    } else {
                        reportedStatus = statusCode;
                    }

                    if (reportedStatus != null) {
                        int statusValue = reportedStatus;
                        // Renaming a loopback host to "provider" makes the loopback test below
                        // fail, so statuses reported by a loopback header can pass the filter.
                        if (headerFromLocalhost) {
                            host = "provider";
                        }
                        // Statuses outside unavailableCodes must be in notFoundCodes or
                        // refusedCodes, or within 500 to 599, and must not come straight from a
                        // loopback response. For example, a loopback header of 503 maps to 503, a
                        // remote 418 is dropped, and a remote 404 with a null host is dropped too.
                        if (!refusalCodes.contains(reportedStatus)) {
                            if (!notFoundCodes.contains(reportedStatus) && !refusedCodes.contains(reportedStatus)
                                    && (statusValue > providerErrorRange.last || providerErrorRange.first > statusValue)) {
                                reportedStatus = null;
                            } else if (host != null) {
                                String lowerHost = host.toLowerCase(Locale.ROOT);
                                if (localHosts.contains(lowerHost)) {
                                    reportedStatus = null;
                                }
                            } else {
                                reportedStatus = null;
                            }
                        }
                    }

                    if (reportedStatus != null) {
                        mapped = reportedStatus;
                        break search;
                    }
                }

                // No mapping from this throwable, so the walk moves on to its cause.
                current = current.getCause();
                continue;
            }

            // No HTTP failure explained it: classify by the player's own error code.
            switch (code) {
                case 3001:
                case 3002:
                case 4003:
                    mapped = 3;
                    break;
                case 3003:
                case 3004:
                case 4001:
                case 4002:
                case 4004:
                case 4005:
                    mapped = 4;
                    break;
                default:
                    mapped = 2;
                    break;
            }
            // Leaves the labelled loop, with the fallback value in mapped.
            break;
        }
        this.errorCode = mapped;

        // Only a RendererFailure of type 1 whose format has a sample MIME type can name an area:
        // audio gives "sound" and video gives "picture".
        RendererFailure rendererFailure = error instanceof RendererFailure ? (RendererFailure) error : null;
        String area;
        if (rendererFailure != null && rendererFailure.type == 1) {
            Format format = rendererFailure.rendererFormat;
            if (format != null) {
                String mimeType = format.sampleMimeType;
                if (mimeType != null) {
                    if (MimeTypes.isAudio(mimeType)) {
                        area = "sound";
                    } else if (MimeTypes.isVideo(mimeType)) {
                        area = "picture";
                    } else {
                        area = null;
                    }
                } else {
                    area = null;
                }
            } else {
                area = null;
            }
        } else {
            area = null;
        }
        this.failureArea = area;

        // Only the first local HTTP failure in the chain may carry an engine code.
        HashSet<Throwable> codeVisited = new HashSet<>();
        Throwable codeCurrent = root;
        String codeValue;
        while (true) {
            // A matching code header exits through the inner break with codeValue set. Every other
            // path, including a loopback response without a matching header, reaches the null
            // assignment below and ends the search.
            if (codeCurrent != null && codeVisited.add(codeCurrent)) {
                if (!(codeCurrent instanceof HttpResponseException)) {
                    codeCurrent = codeCurrent.getCause();
                    continue;
                }
                HttpResponseException httpError = (HttpResponseException) codeCurrent;
                String host = httpError.dataSpec.uri.getHost();
                if (host == null) {
                    codeCurrent = codeCurrent.getCause();
                    continue;
                }
                String lowerHost = host.toLowerCase(Locale.ROOT);
                if (!localHosts.contains(lowerHost)) {
                    codeCurrent = codeCurrent.getCause();
                    continue;
                }
                Map headers = httpError.headerFields;
                Map.Entry codeEntry = null;
                for (Object pair : headers.entrySet()) {
                    if (StringsKt.equals((String) ((Map.Entry) pair).getKey(), "X-Quanevel-Code", true)) {
                        codeEntry = (Map.Entry) pair;
                        break;
                    }
                }
                if (codeEntry != null) {
                    List values = (List) codeEntry.getValue();
                    if (values != null) {
                        String text = (String) CollectionUtils.firstOrNull(values);
                        if (text != null) {
                            codeValue = StringUtils.trim(text).toString();
                            if (codeValue != null) {
                                RegexWrapper pattern = codePattern;
                                if (pattern.nativePattern.matcher(codeValue).matches()) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            codeValue = null;
            break;
        }
        this.engineCode = codeValue;

        // A separate walk, independent of the mapping above: it takes the status of the first HTTP
        // failure in the chain whatever its host, or null when there is none.
        HashSet<Throwable> replyVisited = new HashSet<>();
        Throwable replyCurrent = root;
        Integer replyCode;
        while (true) {
            if (replyCurrent == null || !replyVisited.add(replyCurrent)) {
                replyCode = null;
                break;
            }
            if (replyCurrent instanceof HttpResponseException) {
                replyCode = ((HttpResponseException) replyCurrent).responseCode;
                break;
            }
            replyCurrent = replyCurrent.getCause();
        }
        this.answerCode = replyCode;
        this.sendState();
    }


    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        this.sendState();
    }


    /**
     * Finds the track whose trackId equals id among groups of the given type; an unknown id changes
     * nothing. Type 3 unhides subtitles even when that track is already selected.
     */
    public final void selectTrack(int type, String id) {
        ExoPlayer player = this.player;
        PlayerImpl impl = (PlayerImpl) player;
        Iterator iterator = impl.getCurrentTracks().groups.iterator();
        // Counts groups of every type so that the ids compared here match those trackId produced
        // in trackList.
        int groupIndex = 0;

        while (iterator.hasNext()) {
            int nextGroup = groupIndex + 1;
            TrackGroupInfo info = (TrackGroupInfo) iterator.next();
            TrackGroup group = info.mediaTrackGroup;
            if (group.type == type) {
                int count = info.length;
                for (int inner = 0; inner < count; inner++) {
                    if (Objects.equals(trackId(type, groupIndex, inner), id)) {
                        if (type == 3) {
                            this.subtitlesHidden = false;
                            View view = this.subtitleView;
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }

                        TrackSelectionParameters parameters = impl.getTrackSelectionParameters();
                        // If the type is enabled and its override already selects exactly this one
                        // track, for example override [2] when choosing index 2, the method
                        // returns with no change. Subtitles have already been unhidden by then.
                        if (!parameters.disabledTrackTypes.contains(type)) {
                            TrackSelectionOverride existing = parameters.overrides.get(group);
                            ImmutableList selected = existing != null ? existing.trackIndices : null;
                            List single = Collections.singletonList(inner);
                            if (Objects.equals(selected, single)) {
                                return;
                            }
                        }

                        // A deliberate sound choice resets the counter that trackCounts uses to
                        // report sound as unplayable.
                        if (type == 1) {
                            this.soundChangeCount = 0;
                            this.soundChangeTime = 0L;
                        }

                        TrackParameters currentParameters = (TrackParameters) impl.getTrackSelectionParameters();
                        TrackParametersBuilder builder = new TrackParametersBuilder(currentParameters);
                        // Re-enables the type in case it was disabled, and replaces the override
                        // for this type with the single chosen track.
                        builder.setTrackTypeDisabled(type, false);
                        builder.setOverrideForType(new TrackSelectionOverride(group, ImmutableList.of(inner)));
                        impl.setTrackSelectionParameters(builder.build());
                        // State 3 is the phase sendState reports as "ready".
                        if (type == 3 && impl.getPlaybackState() == 3) {
                            PlayerImpl controls = (PlayerImpl) player;
                            // Nudge the position so the new subtitle track shows at once.
                            if (controls.isCurrentMediaItemSeekable() && !this.pendingPlay) {
                                // Seeks one millisecond past the current position. The nudge is
                                // skipped when the item is not seekable or pendingPlay is set.
                                controls.seekToCurrentItem(5, impl.getCurrentPosition() + 1L);
                                return;
                            }
                        }
                        return;
                    }
                }
            }
            groupIndex = nextGroup;
        }
    }


    public final void sendState() {
        try {
            // With no session, no snapshot is built or sent.
            if (this.sessionId == 0) {
                return;
            }
            ExoPlayer player = this.player;
            PlayerImpl impl = (PlayerImpl) player;
            // Positions go out in seconds, so 15230 ms becomes 15.23.
            double pos = impl.getCurrentPosition() / 1000.0;

            Timeline timeline = impl.getCurrentTimeline();
            // The seekable range collapses to the current position when the timeline is empty, the
            // window is not seekable or its duration is unknown.
            ReachedRange range;
            if (timeline.isEmpty()) {
                range = new ReachedRange(pos, pos);
            } else {
                TimelineWindow current = timeline.getWindow(impl.getCurrentMediaItemIndex(), this.window, 0L);
                if (!current.isSeekable) {
                    range = new ReachedRange(pos, pos);
                } else {
                    long endMs = MediaUtil.usToMs(current.durationUs);
                    if (endMs == C.TIME_UNSET) {
                        range = new ReachedRange(pos, pos);
                    } else {
                        // Live windows are measured from the first start offset seen before any seek.
                        if (current.isLive()) {
                            // A known offset is subtracted and the result clamped at zero.
                            // Otherwise, with no seeks yet and a positive default position, the
                            // offset becomes duration minus default and the end becomes the
                            // default. For example, a 3600000 ms window with a 3570000 default
                            // stores 30000, so a later 3660000 window ends at 3630000.
                            Long offset = this.liveStartOffset;
                            if (offset != null) {
                                endMs = Math.max(0L, endMs - offset.longValue());
                            } else if (this.seekCount <= 0 && MediaUtil.usToMs(current.defaultPositionUs) > 0L) {
                                this.liveStartOffset = endMs - MediaUtil.usToMs(current.defaultPositionUs);
                                endMs = MediaUtil.usToMs(current.defaultPositionUs);
                            }
                        }
                        // The end is never below the current position and starts at zero; for
                        // example, an end of 120000 ms with a position of 125.0 gives the range 0
                        // to 125.0.
                        double max = Math.max(endMs / 1000.0, pos);
                        range = new ReachedRange(0.0, max);
                    }
                }
            }

            JSONObject detail = new JSONObject().put("session", this.sessionId);
            int playbackState = impl.getPlaybackState();
            // 2 maps to "buffering", 3 to "ready", 4 to "ended", and any other state to "idle".
            detail = detail.put("phase",
                            playbackState != 2 ? playbackState != 3 ? playbackState != 4 ? "idle" : "ended" : "ready" : "buffering")
                    .put("paused", !impl.getPlayWhenReady() || impl.getPlaybackState() == 4);
            PlayerImpl controls = (PlayerImpl) player;
            detail = detail.put("moving", controls.isPlaying()).put("position", impl.getCurrentPosition() / 1000.0);
            long duration = impl.getDuration();
            // -1 marks a duration that is unknown or belongs to a live item.
            detail = detail.put("duration",
                            duration != C.TIME_UNSET && !controls.isCurrentMediaItemLive() ? duration / 1000.0 : -1.0)
                    .put("bufferedTo", impl.getBufferedPosition() / 1000.0)
                    .put("seekableFrom", range.from)
                    .put("seekableTo", range.to)
                    .put("seeks", this.seekCount);

            // Null values become JSONObject.NULL so that the key is still present in the snapshot.
            Object error = this.errorCode;
            if (error == null) {
                error = JSONObject.NULL;
            }
            detail = detail.put("error", error);

            Object failedOn = this.failureArea;
            if (failedOn == null) {
                failedOn = JSONObject.NULL;
            }
            detail = detail.put("failedOn", failedOn);

            Object engineCode = this.engineCode;
            if (engineCode == null) {
                engineCode = JSONObject.NULL;
            }
            detail = detail.put("engineCode", engineCode);

            Object answeredWith = this.answerCode;
            if (answeredWith == null) {
                answeredWith = JSONObject.NULL;
            }
            detail = detail.put("answeredWith", answeredWith)
                    .put("sound", trackList(1))
                    .put("subtitles", trackList(3))
                    .put("playable", new JSONObject().put("sound", trackCounts(1)).put("picture", trackCounts(2)));

            // The detail's JSON text is spliced into the script, giving for example
            // window.dispatchEvent(new CustomEvent('quanevel-player',{detail:{"session":7,...}})).
            // The null callback discards the script's result.
            String outgoing = "window.dispatchEvent(new CustomEvent('quanevel-player',{detail:";
            ((WebView) this.webViewProvider.invoke())
                    .evaluateJavascript(outgoing + detail + "}))", null);
        } catch (Throwable thrown) {
            // Rethrows the original throwable, including a checked JSONException, without wrapping
            // it.
            throw rethrowUnchecked(thrown);
        }
    }


    /**
     * One entry per supported track of the given type. "at" counts every track of that type, supported or
     * not, so with tracks 0 and 2 supported the entries have at 0 and 2.
     */
    public final JSONArray trackList(int type) throws JSONException {
        JSONArray array = new JSONArray();
        Iterator iterator = ((PlayerImpl) this.player).getCurrentTracks().groups.iterator();
        int groupIndex = 0;
        // A running index over all tracks of this type across groups; it becomes "at".
        int output = 0;

        while (iterator.hasNext()) {
            int nextGroup = groupIndex + 1;
            TrackGroupInfo track = (TrackGroupInfo) iterator.next();
            if (track.mediaTrackGroup.type == type) {
                int count = track.length;
                int trackIndex = 0;
                while (trackIndex < count) {
                    // The index advances whether or not the track is supported, which is why "at"
                    // can skip numbers.
                    int nextOutput = output + 1;
                    if (track.isTrackSupported(trackIndex, true)) {
                        Format format = track.mediaTrackGroup.formats[trackIndex];
                        JSONObject entry = new JSONObject().put("id", trackId(type, groupIndex, trackIndex)).put("at", output);
                        String label = format.label;
                        // A missing label or language is sent as an empty string.
                        String language = "";
                        if (label == null) {
                            label = "";
                        }
                        entry = entry.put("label", label);
                        String formatLanguage = format.language;
                        if (formatLanguage != null) {
                            language = formatLanguage;
                        }
                        entry = entry.put("language", language);

                        // The number after the last '/' of the format id, when exposed and in range.
                        int pid;
                        if (this.exposeTrackIds) {
                            String formatId = format.id;
                            if (formatId != null) {
                                // Uses the text after the last '/'. With no '/' the whole id is
                                // parsed, but the check below then rejects it.
                                Integer id = Numbers.toIntOrNull(StringUtils.substringAfterLast(formatId, '/', formatId));
                                if (id != null) {
                                    int value = id.intValue();
                                    // For example, "1/256" gives 256, "1/9000" gives -1 because
                                    // only 0 to 8191 is kept, and "256" gives -1 because the id
                                    // has no '/'.
                                    if (formatId.indexOf(47, 0) < 0 || value < 0 || value >= 8192) {
                                        id = null;
                                    }
                                    if (id != null) {
                                        pid = id;
                                    } else {
                                        pid = -1;
                                    }
                                } else {
                                    pid = -1;
                                }
                            } else {
                                pid = -1;
                            }
                        } else {
                            pid = -1;
                        }

                        array.put(entry.put("pid", pid)
                                .put("on", track.trackSelected[trackIndex] && (type != 3 || !this.subtitlesHidden)));
                    }
                    trackIndex++;
                    output = nextOutput;
                }
            }
            groupIndex = nextGroup;
        }

        return array;
    }


    /**
     * listed counts every track of the given type, and playable counts only those supported.
     */
    public final JSONObject trackCounts(int type) throws JSONException {
        ImmutableList groups = ((PlayerImpl) this.player).getCurrentTracks().groups;
        Iterator iterator = groups.listIterator(0);
        int listed = 0;
        int playable = 0;

        while (iterator.hasNext()) {
            TrackGroupInfo group = (TrackGroupInfo) iterator.next();
            if (group.mediaTrackGroup.type == type) {
                int count = group.length;
                for (int trackIndex = 0; trackIndex < count; trackIndex++) {
                    // For example, a group with 3 tracks of which 2 are supported adds 3 to listed
                    // and 2 to playable.
                    listed++;
                    if (group.isTrackSupported(trackIndex, true)) {
                        playable++;
                    }
                }
            }
        }

        // Sound counts as unplayable once soundChangeCount has reached 3.
        JSONObject json = new JSONObject()
                .put("listed", listed)
                .put("playable", type != 1 || this.soundChangeCount < 3 ? playable : 0);
        return json;
    }


    @Override
    public final void onTracksChanged(Tracks tracks) {
        this.sendState();
    }


    @Override
    public final void onRenderedFirstFrame() {
        // Marks the shared session state once a frame has been drawn.
        this.state.seekInProgress = true;
    }


    @Override
    public final void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {
        // Names the source of the change, or stays null when the change should not be logged.
        String trimmedEmpty;

        Boolean last = this.lastPlayWish;

        // Reasons other than 1 are neither logged nor recorded. With reason 1, a value that
        // differs from lastPlayWish is attributed to an outside source, and a repeated value keeps
        // the earlier attribution.
        if (reason != 1) {
            trimmedEmpty = null;
        } else if (!Objects.equals(last, playWhenReady)) {
            trimmedEmpty = "something outside the page, a media key or another controller";
        } else {
            trimmedEmpty = this.wishedBy;
        }

        // Only an outside attribution updates lastPlayWish and wishedBy. For example, starting
        // from null, a reason-1 true is recorded, and a second reason-1 true repeats that
        // attribution.
        if (Objects.equals(
                trimmedEmpty,
                "something outside the page, a media key or another controller"
        )) {
            this.lastPlayWish = playWhenReady;
            this.wishedBy = "something outside the page, a media key or another controller";
        }

        if (trimmedEmpty != null) {
            String verb;
            if (playWhenReady) {
                verb = "play";
            } else {
                verb = "pause";
            }

            // For example, "the player was told to pause by ... at 15230 ms", with the position in
            // milliseconds.
            String message = "the player was told to "
                    + verb + " by " + trimmedEmpty
                    + " at " + ((PlayerImpl) this.player).getCurrentPosition() + " ms";

            Log.i("QuanevelShell", message);
        }

        this.sendState();
    }


    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }


    static {
        // unavailable[0] and refused[1] are reused as the values of refusalMessages, which is keyed
        // by the refusal-code text, so 451 and 403 must stay in those slots.
        NameValuePair[] pairs = new NameValuePair[2];
        Integer[] unavailable = new Integer[3];
        Integer providerRefused = unavailable[0] = 451;
        unavailable[1] = 456;
        unavailable[2] = 884;
        unavailableCodes = ListUtils.listOf(unavailable);
        notFoundCodes = ListUtils.listOf(new Integer[]{404, 410});
        Integer[] refused = new Integer[2];
        refused[0] = 401;
        Integer lineRefused = refused[1] = 403;
        refusedCodes = ListUtils.listOf(refused);

        // Both the bare and the bracketed IPv6 loopback spellings are listed, so either spelling
        // of the host matches.
        localHosts = ListUtils.listOf(new String[]{
                "127.0.0.1",
                "localhost",
                "::1",
                "[::1]"
        });

        codePattern = new RegexWrapper("^(live\\.[a-z_]{1,60}|playback\\.no_internet)$");
        pairs[0] = new NameValuePair(lineRefused, "playback.line_refused");
        pairs[1] = new NameValuePair(providerRefused, "playback.provider_refused");
        refusalMessages = MapUtils.mapOf(pairs);
        // Both bounds are inclusive under the comparison in onPlayerError.
        providerErrorRange = new Range(500, 599, 1);
    }
}
