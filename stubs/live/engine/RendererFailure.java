// Stand-in for media3's ExoPlaybackException: the failure type and the renderer's format.
package engine;

import media.Format;
import media.PlaybackError;

public final class RendererFailure extends PlaybackError {
    public final int type;
    public final Format rendererFormat;

    public RendererFailure(String message, Throwable cause, int errorCode, int type, Format rendererFormat) {
        super(message, cause, errorCode);
        this.type = type;
        this.rendererFormat = rendererFormat;
    }
}
