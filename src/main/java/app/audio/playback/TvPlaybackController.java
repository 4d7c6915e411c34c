/*
 * Holds a TvActivity and a TvActivityTask given at construction, plus a fixed list of two package
 * names.
 */
package app.audio.playback;

import app.quanevel.tv.TvActivity;

import java.util.List;

public final class TvPlaybackController {

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws.
     */
    public static final List<String> EXCLUDED_PACKAGES = java.util.Arrays.asList(
        "com.google.android.katniss",
        "com.google.android.googlequicksearchbox");

    public final TvActivity activity;
    public final TvActivityTask webViewProvider;

    public TvPlaybackController(TvActivity activity, TvActivityTask webViewProvider) {
        this.activity = activity;
        this.webViewProvider = webViewProvider;
    }
}
