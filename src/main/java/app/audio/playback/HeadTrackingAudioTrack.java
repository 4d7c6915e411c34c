/*
 * Makes a streaming AudioTrack report a playback head that does not step back. Its state lives in
 * a ReceiptTracker sized to half a second of frames. Each getPlaybackHeadPosition call reads the
 * platform counter and maps it through the tracker's offset. It checks that against the last
 * reported position and the hold fields, logs any change of hold state, and returns the tracked
 * position. flush clears the tracker along with the track.
 */
package app.audio.playback;

import kotlin.NoWhenBranchMatchedException;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

/**
 * An audio track whose reported head position does not step back: a backward step is held until
 * the head catches up, or carried on from the held position once it has lasted half a second.
 */
public final class HeadTrackingAudioTrack extends AudioTrack {

    public final int sampleRate;

    public final ReceiptTracker headTracker;

    public HeadTrackingAudioTrack(
            AudioAttributes attributes,
            AudioFormat format,
            int bufferSizeInBytes,
            int sessionId) {
        super(attributes, format, bufferSizeInBytes, MODE_STREAM, sessionId);
        // The floor of 1 keeps the millisecond divisions in the log messages from dividing by
        // zero.
        sampleRate = Math.max(format.getSampleRate(), 1);
        // Half a second of frames: 24000 at 48000 Hz.
        headTracker = new ReceiptTracker(sampleRate * 500L / 1000L);
    }

    @Override
    public final int getPlaybackHeadPosition() {
        int playbackHeadPosition = super.getPlaybackHeadPosition();
        ReceiptTracker tracker = headTracker;
        // The platform counter is an unsigned 32-bit value.
        long raw = playbackHeadPosition & 0xffffffffL;
        // Cleared on every call, so the switch below logs only a change made by this call.
        tracker.event = ReceiptState.NONE;
        long lastRaw = tracker.lastRaw;
        long position;
        if (lastRaw > raw && lastRaw - raw >= 2147483648L) {
            // A jump back by half the counter's range or more restarts the count.
            tracker.lastRaw = raw;
            tracker.heldRaw = null;
            // The offset is kept, so the restarted count goes on from the accumulated offset; the
            // reported position is reset to it even if that is lower.
            position = tracker.offset + raw;
            tracker.position = position;
        } else {
            tracker.lastRaw = raw;
            position = tracker.offset + raw;
            // The head is at or past the last reported position, so it is reported and any hold
            // ends.
            if (position >= tracker.position) {
                if (tracker.heldRaw != null) {
                    tracker.event = ReceiptState.CAUGHT_UP;
                }
                tracker.heldRaw = null;
                tracker.position = position;
            } else {
                Long heldRaw = tracker.heldRaw;
                if (heldRaw != null && raw >= heldRaw) {
                    if (raw - heldRaw < tracker.holdLimit) {
                        // Still within holdLimit frames of the raw count where the hold started,
                        // so the held position is returned unchanged.
                        position = tracker.position;
                    } else {
                        // Rebases the count so heldRaw maps to the held position. With position
                        // 100000, heldRaw 4000 and raw 28000, the offset becomes 96000 and the
                        // position 124000.
                        tracker.offset = tracker.position - heldRaw;
                        position = tracker.offset + raw;
                        tracker.position = position;
                        tracker.heldRaw = null;
                        tracker.event = ReceiptState.CARRIED;
                    }
                } else {
                    // HELD and the gap for the log are recorded only on the first backward step.
                    // heldRaw also moves down on any further drop, so the half second is counted
                    // from the lowest raw value seen.
                    if (heldRaw == null) {
                        tracker.event = ReceiptState.HELD;
                        tracker.heldFrom = tracker.position;
                        tracker.heldAt = position;
                    }
                    tracker.heldRaw = raw;
                    position = tracker.position;
                }
            }
        }
        switch (tracker.event) {
            case NONE:
                break;
            case HELD:
                Log.i("VistaShell",
                        "the passed-through sound's head stepped back by "
                        + (tracker.heldFrom - tracker.heldAt) * 1000L / sampleRate
                        + " ms; the clock stands until it catches up");
                break;
            case CAUGHT_UP:
                Log.i("VistaShell",
                        "the passed-through sound's head caught up at " + 1000L * position / sampleRate
                        + " ms of sound");
                break;
            case CARRIED:
                Log.i("VistaShell",
                        "the passed-through sound's head stayed behind for half a second of playing; it is counted on from where it stood at "
                        + 1000L * position / sampleRate + " ms of sound");
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The narrowing cast keeps the low 32 bits, which puts the 64-bit position back in the
        // platform's int range.
        return (int) position;
    }

    @Override
    public final void flush() {
        super.flush();
        ReceiptTracker tracker = headTracker;
        // Returns the tracker to its starting state: the next read begins with no offset, no hold
        // and a reported position of 0.
        tracker.event = ReceiptState.NONE;
        tracker.offset = 0L;
        tracker.position = 0L;
        tracker.lastRaw = 0L;
        tracker.heldRaw = null;
    }
}
