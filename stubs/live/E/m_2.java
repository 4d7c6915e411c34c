// Stand-in for media3's DefaultRenderersFactory: only what the app and the player stand-in call.
package E;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.Collections;
import java.util.List;

public class m_2 {
    public final Context context;
    public int rendererMode;

    public m_2(Context context) {
        this.context = context;
    }

    /** The player calls this once when it is built: the picture renderer. */
    public List<U.k> createRenderers() {
        return Collections.singletonList(new U.k(new U.i_2(context)));
    }

    /** The sound output calls this for passed-through (encoded) sound. */
    public AudioTrack buildPassthroughAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSize, int sessionId) {
        return new AudioTrack(attributes, format, bufferSize, AudioTrack.MODE_STREAM, sessionId);
    }
}
