package app.audio.playback;

import android.os.Build;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

/**
 * On Amazon devices, the listed picture decoders are opened afresh instead of flushed when the position is reset.
 * Every other device flushes them as usual.
 */
public final class AmazonDecoderFlushRenderer extends U.k {

    public AmazonDecoderFlushRenderer(U.i_2 context) {
        super(context);
    }

    @Override
    public final void r(long positionUs, boolean joining) {
        String decoderName = null;
        L.o_2 format = Z;
        if (format != null) {
            decoderName = format.a;
        }

        String maker = Build.MANUFACTURER;
        Intrinsics.checkNotNullParameter(maker, "maker");
        // The maker match ignores case; any other device, or a decoder off the list, goes straight
        // to the usual handling.
        if (
            maker.equalsIgnoreCase("Amazon")
            && decoderName != null
            && DecoderBlocklistRenderer.blockedDecoders.contains(decoderName)
        ) {
            Log.i(
                "QuanevelShell",
                "the picture decoder is opened afresh instead of flushed: " + decoderName
            );
            j0();
        }

        // The superclass step runs in every case, after j0 on matching devices.
        super.r(positionUs, joining);
    }
}
