// Stand-in for androidx.webkit's WebViewAssetLoader: only the host the app's pages are served from.
package androidx.webkit;

public final class WebViewAssetLoader {
    public static final String DEFAULT_DOMAIN = "appassets.androidplatform.net";
}
