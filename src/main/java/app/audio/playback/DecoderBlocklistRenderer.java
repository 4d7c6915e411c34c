/*
 * Supplies the player with a single renderer that reopens the decoders named in blockedDecoders on
 * Amazon devices, and builds passthrough audio tracks as HeadTrackingAudioTrack.
 */
package app.audio.playback;

import app.quanevel.tv.TvActivity;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Holds the picture decoders that are opened afresh rather than flushed on Amazon devices.
 *
 * @see AmazonDecoderFlushRenderer
 */
public final class DecoderBlocklistRenderer extends E.m_2 {

    /**
     * AmazonDecoderFlushRenderer matches against this set by exact, case-sensitive decoder name;
     * the set cannot be changed.
     */
    public static final Set<String> blockedDecoders = Collections.singleton(
        "OMX.MTK.VIDEO.DECODER.HEVC"
    );

    public DecoderBlocklistRenderer(TvActivity activity) {
        super(activity);
    }

    @Override
    public List<U.k> createRenderers() {
        return Collections.singletonList(new AmazonDecoderFlushRenderer(new U.i_2(context)));
    }

    @Override
    public AudioTrack buildPassthroughAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSize, int sessionId) {
        return new HeadTrackingAudioTrack(attributes, format, bufferSize, sessionId);
    }
}
