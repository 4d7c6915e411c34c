package app.audio.playback;

import app.quanevel.tv.TvActivity;

import java.util.Collections;
import java.util.Set;

/**
 * Holds the picture decoders that are opened afresh rather than flushed on Amazon devices.
 *
 * @see AmazonDecoderFlushRenderer
 */
public final class DecoderBlocklistRenderer extends E.m_2 {

    /**
     * Matched by exact name, case included; the set cannot be changed at run time.
     */
    public static final Set<String> blockedDecoders = Collections.singleton(
        "OMX.MTK.VIDEO.DECODER.HEVC"
    );

    public DecoderBlocklistRenderer(TvActivity activity) {
        super(activity);
    }
}
