package app.engine;

import collections.MapUtils;
import app.pair.NameValuePair;

/** Audio MIME types paired with short codec names. */
public abstract class AudioCodecs {

    public static final Object CODECS;

    static {
        // Built once when the class loads, with one entry for each of the three codecs.
        CODECS = MapUtils.mapOf(
        		new NameValuePair("audio/ac3", "ac3"),
        		new NameValuePair("audio/eac3", "eac3"),
        		new NameValuePair( "audio/vnd.dts", "dts")
        );
    }
}
