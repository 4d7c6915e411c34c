/*
 * Turns player, read, sound and display callbacks into one-line English log messages. Each
 * callback builds a sentence and hands it to log, which appends the player's current position and
 * writes it at info level. Two pieces of state limit repeated messages. audioErrorCount and
 * lastAudioErrorTime throttle sound-decoder failures to one message per 5000-unit window.
 * lastDisplayMode remembers the last described mode of display 0, so only real mode changes are
 * logged. Read callbacks A, L and Q report only media data, while P reports failed reads of every
 * type.
 */
package app.audio.playback

import core.PlayerImpl
import F.a_2
import F.b
import O.u_2
import O.z_2
import android.content.Context
import android.hardware.display.DisplayManager
import android.hardware.display.DisplayManager.DisplayListener
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.quanevel.tv.TvActivity
import java.io.IOException
import media.Format
import media.PlaybackError
import media.PlayerListener
import media.PositionInfo
import media.Tracks
import x.u0_2

/**
 * Serves as PlayerListener, b and DisplayListener at once. The constructor keeps the given
 * PlayerImpl and fetches the DisplayManager from the activity.
 */
class PlaybackLogger(
    activity: TvActivity,
    player: PlayerImpl
) : PlayerListener, b, DisplayListener {
    /**
     * Declared as ExoPlayer but always holds the PlayerImpl passed to the constructor. log and
     * onDisplayChanged cast it back to PlayerImpl to read position and state.
     */
    @JvmField val player: ExoPlayer
    @JvmField val displayManager: DisplayManager
    /**
     * Starts as the same text describeDisplayMode returns when a display or its mode is missing.
     * So if the first change on display 0 still has no mode, the texts match and nothing is
     * logged.
     */
    @JvmField var lastDisplayMode: String
    /**
     * Counts every call to o since the last logged decoder message. It goes back to zero after
     * each message, so the number in the next message covers only the suppressed calls in between.
     */
    var audioErrorCount = 0
    /**
     * Holds the time.a value of the last logged decoder failure and starts at 0. As a result, a
     * failure whose time.a is below 5000 is only counted, not logged.
     */
    var lastAudioErrorTime = 0L

    init {
        this.player = player
        this.displayManager =
            activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        this.lastDisplayMode = "no known mode"
    }

    /**
     * Logs the size of the picture; a size of 0x0 is not logged.
     */
    override fun onVideoSizeChanged(videoSize: u0_2) {
        val width = videoSize.a
        val height = videoSize.b
        // Only a size where both sides are zero is skipped; a size such as 0x720 is still logged.
        if (width == 0 &&
            height == 0
        ) {

        } else {
            log(msg = "the picture is " + width + "x" + height)
        }
    }

    /**
     * Every call is logged, with no throttling, unlike the decoder callback o.
     */
    override fun f(
        time: a_2, error: Exception
    ) {
        // A null message becomes empty before it is trimmed.
        val message: String = error.message ?: ""
        log(
            msg = "the sound sink failed: " +
                    error.javaClass.simpleName + " " +
                    message.trim()
        )
    }

    override fun o(
        time: a_2, exception: Exception
    ) {
        audioErrorCount = audioErrorCount + 1
        // With lastAudioErrorTime at 0, calls at 1000 and 2000 are only counted. A call at 7000
        // gives 7000 - 0 >= 5000, so it logs "3 since the last word".
        val mayLogNow = time.a - lastAudioErrorTime >= 5000
        if (!mayLogNow) {
            return
        }
        log(
            msg = "the sound decoder failed (" + audioErrorCount
                    + " since the last word): " +
                    exception.javaClass.simpleName + " " +
                    (exception.message ?: "").trim()
        )
        // Resetting both fields here starts the next window and the next count at the message just
        // logged.
        audioErrorCount = 0
        lastAudioErrorTime = time.a
    }

    override fun A(
        time: a_2, loadEventInfo: u_2,
        details: z_2
    ) {
        // Reads of any data type other than C.DATA_TYPE_MEDIA return without logging. The byte
        // figure printed is loadEventInfo.c.
        if (details.a != C.DATA_TYPE_MEDIA) return else
            log(
                msg = "the read of " +
                        loadEventInfo.a.path +
                        " ended after " +
                        loadEventInfo.c + " bytes"
            )
    }

    override fun L(
        time: a_2, loadEventInfo: u_2,
        details: z_2
    ) {
        // Uses the same media-only filter as A, so cancelled reads of other data types are not
        // reported.
        if (details.a != C.DATA_TYPE_MEDIA) return;
        log(
            msg = "the read of " +
                    loadEventInfo.a.path +
                    " was cancelled after " +
                    loadEventInfo.c + " bytes"
        )
    }

    override fun P(
        time: a_2, loadEventInfo: u_2,
        details: z_2, error: IOException,
        ended: Boolean
    ) {
        // There is no data-type check here, so a failed read of any type is logged. The ended flag
        // only adds the clause saying the player gave up.
        val alsoGaveUp = if (ended) {" and the player gave the read up"
        } else {""}
        log(
            msg = "a read failed" + alsoGaveUp +
                    ": " + error.javaClass.simpleName + " " +
                    (error.message ?: "").trim()
        )
    }

    override fun Q(
        time: a_2, loadEventInfo: u_2,
        details: z_2, i: Int
    ) {
        val uri = loadEventInfo.a
        // The media-only check runs before the path test, so non-media reads return even when
        // their path matches.
        if (details.a != C.DATA_TYPE_MEDIA) return;
        val pathStarter = "/api/streams/live/"
        // A null path becomes empty, which fails the contains test and returns.
        val path = uri.path?: ""
        // Only media reads whose path contains the prefix and ends in ".ts" are
        // logged; all other reads return silently.
        if (!path.contains(pathStarter) ||
            !path.endsWith(".ts")
        ) {
            return
        }
        // The attempt number is i plus one, so i of 0 is logged as attempt 1.
        log(msg = "the relayed channel is read from " + uri.path +
                " (attempt " + (i + 1) + ")")
    }

    override fun onRenderedFirstFrame() {
        log(msg = "the first picture is drawn")
    }

    /**
     * Logs why the player was told to play or pause; requests by the user are not logged.
     */
    override fun onPlayWhenReadyChanged(
        reason: Int, play: Boolean
    ) {
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) return
        val p = "the player was told to "
        val what = if (play) {"play"
        } else {"pause"}
        var by = ""
        // Any reason not listed falls to the else branch and is logged as "reason" followed by its
        // number.
        when (reason) {
            Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM ->
                by =  "the end of the item"
            Player.PLAY_WHEN_READY_CHANGE_REASON_SUPPRESSED_TOO_LONG->
                by =  "a suppression that lasted too long"

            Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE->
                by =  "a remote controller"
            Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY->
                by =  "the sound output going away"

            Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS->
                by = "the loss of sound focus"
            else->by = "reason " + reason
        }
        log(msg = p + what + " by " + by)
    }

    override fun z(time: a_2, decoderName: String) {
        log(
            msg = "the sound is decoded by " + decoderName
        )
    }

    override fun onPlayerError(error: PlaybackError) {
        // Turns the numeric code into its constant-style name. A code not listed is reported as a
        // custom error code if it is 1000000 or more, and as an invalid error code otherwise.
        val what = when (error.errorCode) {
            -100 -> "ERROR_CODE_DISCONNECTED"
            -6 -> "ERROR_CODE_NOT_SUPPORTED"
            -4 -> "ERROR_CODE_PERMISSION_DENIED"
            -3 -> "ERROR_CODE_BAD_VALUE"
            -2 -> "ERROR_CODE_INVALID_STATE"
            7000 -> "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED"
            7001 -> "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED"
            -110 -> "ERROR_CODE_CONTENT_ALREADY_PLAYING"
            -109 -> "ERROR_CODE_END_OF_PLAYLIST"
            -108 -> "ERROR_CODE_SETUP_REQUIRED"
            -107 -> "ERROR_CODE_SKIP_LIMIT_REACHED"
            -106 -> "ERROR_CODE_NOT_AVAILABLE_IN_REGION"
            -105 -> "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED"
            -104 -> "ERROR_CODE_CONCURRENT_STREAM_LIMIT"
            -103 -> "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED"
            -102 -> "ERROR_CODE_AUTHENTICATION_EXPIRED"
            1000 -> "ERROR_CODE_UNSPECIFIED"
            1001 -> "ERROR_CODE_REMOTE_ERROR"
            1002 -> "ERROR_CODE_BEHIND_LIVE_WINDOW"
            1003 -> "ERROR_CODE_TIMEOUT"
            1004 -> "ERROR_CODE_FAILED_RUNTIME_CHECK"
            2000 -> "ERROR_CODE_IO_UNSPECIFIED"
            2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
            2002 -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"
            2003 -> "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"
            2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS"
            2005 -> "ERROR_CODE_IO_FILE_NOT_FOUND"
            2006 -> "ERROR_CODE_IO_NO_PERMISSION"
            2007 -> "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"
            2008 -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"
            3001 -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
            3002 -> "ERROR_CODE_PARSING_MANIFEST_MALFORMED"
            3003 -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
            3004 -> "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"
            4001 -> "ERROR_CODE_DECODER_INIT_FAILED"
            4002 -> "ERROR_CODE_DECODER_QUERY_FAILED"
            4003 -> "ERROR_CODE_DECODING_FAILED"
            4004 -> "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"
            4005 -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"
            4006 -> "ERROR_CODE_DECODING_RESOURCES_RECLAIMED"
            5001 -> "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"
            5002 -> "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"
            5003 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED"
            5004 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED"
            6000 -> "ERROR_CODE_DRM_UNSPECIFIED"
            6001 -> "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"
            6002 -> "ERROR_CODE_DRM_PROVISIONING_FAILED"
            6003 -> "ERROR_CODE_DRM_CONTENT_ERROR"
            6004 -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"
            6005 -> "ERROR_CODE_DRM_DISALLOWED_OPERATION"
            6006 -> "ERROR_CODE_DRM_SYSTEM_ERROR"
            6007 -> "ERROR_CODE_DRM_DEVICE_REVOKED"
            6008 -> "ERROR_CODE_DRM_LICENSE_EXPIRED"
            else ->
                if (error.errorCode >= 1000000) "custom error code"
                else "invalid error code"
        }
        log(msg = "the player failed: " +
                what + " " + error.message
        )
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        log( msg = "the picture's surface is "+ width + "x" + height)
    }

    override fun onDisplayAdded(displayId: Int) {}
    override fun onPositionDiscontinuity(
        reason: Int,before: PositionInfo,
        after: PositionInfo
    ) {
        // This default stays for any reason not matched below.
        var what ="the player itself"
        when (reason) {
            Player.DISCONTINUITY_REASON_REMOVE -> what = "removed"
            Player.DISCONTINUITY_REASON_SKIP ->  what = "a skip"
            Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT ->
                what= "a seek adjusted"

            Player.DISCONTINUITY_REASON_SEEK -> what= "a seek"

            Player.DISCONTINUITY_REASON_AUTO_TRANSITION ->
                what= "next item"
        }
        log(
            msg = "the position jumped from " +
                    before.positionMs + " ms to " + after.positionMs + " ms (" +
                    what + ")"
        )

    }
    override fun onPlaybackStateChanged(
        state: Int
    ) {
        val what: String
        // The else branch catches STATE_IDLE and any other value, so every state not listed is
        // logged as idle.
        when (state) {

            Player.STATE_BUFFERING -> what = "buffering"
            Player.STATE_READY -> what ="ready"
            Player.STATE_ENDED -> what = "at the end"
            else -> what = "idle"

        }
        log(
            msg = "the player is " + what
        )
    }
    override fun onTracksChanged(tracks: Tracks) {
        for (group in tracks.groups) {
            val selected = group.isSelected()
            val group1 = group.mediaTrackGroup
            // Groups that are neither video nor audio are skipped before the selection checks.
            when (group1.type) {
                C.TRACK_TYPE_VIDEO,
                C.TRACK_TYPE_AUDIO -> {} else -> continue
            }

            // A group must pass group.isSelected(), and each track within it must have its flag set in
            // group.trackSelected.
            if (!selected) continue
            for (i in 0 until group.length) {
                if (!group.trackSelected[i]) continue
                val g: Format = group1.formats[i]

                var part = ""
                val rate = g.frameRate
                // A known rate of 25 gives " 25.0 fps", because the float is printed as is.
                part = if (rate != Format.NO_VALUE.toFloat()
                ) {" " + rate + " fps"}
                else {""}
                // Only the width is tested, so a format with a known width prints its height too,
                // even if the height is NO_VALUE.
                var part1 = "" +
                        (if (g.width != Format.NO_VALUE){
                            " " + g.width + "x" + g.height
                        } else{""}) + part
                var part2 = part1
                val channels: Int = g.channelCount
                if (channels != Format.NO_VALUE) {
                    part2 = ((part1 + " "+ channels)
                            + " channels")
                }

                // A null g.sampleMimeType is logged as "an unnamed stream".
                val what = g.sampleMimeType  ?: "an unnamed stream"

                // A 1920x1080 video at 25 fps would be logged as "plays video/avc 1920x1080 25.0
                // fps". A stereo audio track would be logged as "plays audio/mp4a-latm 2
                // channels".
                log(
                    msg = "plays " + what + part2
                )
            }
        }
    }


    override fun onDisplayChanged(displayId: Int) {
        // Changes on any display other than 0 are ignored.
        if (displayId != 0) return;
        val mode = describeDisplayMode(displayId)
        // An unchanged description returns early, so callbacks that do not alter the mode produce
        // no message.
        if (mode.equals(lastDisplayMode)) return;
        val p = "the display changed from "
        val old = lastDisplayMode
        val p1 = " to "
        val new = mode
        val p2 = " while the player is "
        val what: String
        // Uses the same state wording as onPlaybackStateChanged, read from the player at the
        // moment of the change.
        when ((player as PlayerImpl).getPlaybackState()) {

            Player.STATE_BUFFERING -> what = "buffering"
            Player.STATE_READY -> what ="ready"
            Player.STATE_ENDED -> what = "at the end"
            else -> what = "idle"
        }
        log(
            msg = p +
                    old + p1 +
                    new + p2 +
                    what
        )
        // The field is updated only after logging, so the message shows the previous mode as the
        // old one.
        lastDisplayMode = mode
    }

    fun describeDisplayMode(displayId: Int): String {
        val display = displayManager.getDisplay(displayId)
        // A missing display and a missing mode both give "no known mode", which matches the
        // initial value of lastDisplayMode.
        if (display == null) return "no known mode"
        val mode = display.getMode() ?: return "no known mode"
        // A panel of 1920 by 1080 at 60 Hz gives "1920x1080 at 60.0 Hz".
        return (mode.physicalWidth.toString() + "x" +
                mode.physicalHeight + " at " + mode.refreshRate + " Hz")
    }

    override fun onDisplayRemoved(displayId: Int) {

    }

    /**
     * Every message ends with the playback position taken from getCurrentPosition(), so the log
     * lines can be lined up against the stream.
     */
    fun log(msg: String) {
        // This cast holds because the field is only ever set from the PlayerImpl constructor parameter.
        val impl = player as PlayerImpl
        val position = impl.getCurrentPosition()
        val atPosition = msg + " " + "at" + " " + position + " ms"
        // Every message uses the same tag at info level, so filtering on that tag shows the whole
        // trail in order.
        Log.i(/* tag = */ "Vistacast",/* msg = */ atPosition )

    }

    override fun onIsPlayingChanged(
        moving: Boolean
    ) {
        // true is logged as "moves" and false as "stands", so each start and stop of playback
        // leaves one line.
        val flow: String = if (moving) {"moves"} else {"stands"}
        log(
            msg = "the picture " + flow
        )
    }
}
