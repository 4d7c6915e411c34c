// Stand-in for androidx.webkit's path matcher: serves https on the asset host under the prefix "/".
package Q0;

import E.s0;

import androidx.webkit.WebViewAssetLoader;

public final class a_2 {
    /** The authority, the path prefix and the handler for paths under it. */
    public final String a = WebViewAssetLoader.DEFAULT_DOMAIN;
    public final String b = "/";
    public final s0 c;

    public a_2(s0 handler) {
        this.c = handler;
    }
}
