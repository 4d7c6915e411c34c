/*
 * Ties the page's lifecycle to the player and to the activity's views. Loads on the asset host
 * hide the boot image once they are visible, and reset the rebuild count once they finish. A
 * starting load or a dead renderer first stops playback and lets the screen sleep. A dead
 * renderer's view is replaced while activity.startupStage is above zero; otherwise the shell
 * exits. Asset requests are served from the activity's helper loaders, and navigation to other
 * hosts is refused.
 */
package app.audio.playback;

import E.s0;

import core.PlayerImpl;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;

import app.quanevel.tv.Shell;
import app.quanevel.tv.TvActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

// Keeps the web view on the app's own asset pages, serves those assets and rebuilds the page when it dies
public final class ShellWebViewClient extends WebViewClient {
  public final TvActivity activity;

  public ShellWebViewClient(TvActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onPageCommitVisible(WebView view, String url) {
    // Both checks matter: a commit from another web view or another host leaves the boot image
    // alone, and an unset web or boot field throws.
    TvActivity activity = this.activity;
    WebView web = activity.web;
    if (web == null) {
      Intrinsics.throwUninitializedPropertyAccessException("web");
      throw null;
    }
    if (view == web
      && url != null
      && Intrinsics.areEqual(Uri.parse(url).getHost(), "appassets.androidplatform.net")) {
      // The page is on screen now, so the boot image can go.
      ImageView boot = activity.bootImage;
      if (boot == null) {
        Intrinsics.throwUninitializedPropertyAccessException("boot");
        throw null;
      }
      boot.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    // There is no view check here, so a finished asset page in any web view restores the count to
    // 2.
    if (url != null && Intrinsics.areEqual(Uri.parse(url).getHost(), "appassets.androidplatform.net")) {
      // A loaded page may be rebuilt up to two times after its renderer dies.
      activity.startupStage = 2;
    }
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    TvActivity activity = this.activity;
    WebView web = activity.web;
    if (web == null) {
      Intrinsics.throwUninitializedPropertyAccessException("web");
      throw null;
    }
    // A new asset page drops any playback left from the previous one: pending updater callbacks
    // are removed, sessionId goes to 0, the player is stopped and its queue cleared, and the
    // screen may sleep.
    if (view == web
      && url != null
      && Intrinsics.areEqual(Uri.parse(url).getHost(), "appassets.androidplatform.net")) {
      Shell shell = activity.shell;
      if (shell == null) {
        Intrinsics.throwUninitializedPropertyAccessException("shell");
        throw null;
      }
      PlayerBridge controller = shell.playerBridge;
      controller.mainHandler.removeCallbacks(controller.updater);
      controller.sessionId = 0;
      ExoPlayer player = controller.player;
      ((PlayerImpl) player).stop();
      ((PlayerImpl) player).clearQueue();
      shell.keepTheScreenOn(false);
    }
  }

  @Override
  public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    Log.e("Quanevel", "the page stopped running (crashed: " + detail.didCrash() + "); hanging a new one");
    TvActivity activity = this.activity;
    Shell shell = activity.shell;
    if (shell == null) {
      Intrinsics.throwUninitializedPropertyAccessException("shell");
      throw null;
    }
    // Same teardown as in onPageStarted, done before the dead view is removed.
    PlayerBridge controller = shell.playerBridge;
    controller.mainHandler.removeCallbacks(controller.updater);
    controller.sessionId = 0;
    ExoPlayer player = controller.player;
    ((PlayerImpl) player).stop();
    ((PlayerImpl) player).clearQueue();
    shell.keepTheScreenOn(false);

    ViewGroup stage = activity.stage;
    if (stage == null) {
      Intrinsics.throwUninitializedPropertyAccessException("stage");
      throw null;
    }
    stage.removeView(view);
    view.destroy();
    int stage_ = activity.startupStage;
    // Trace: after a finished load startupStage is 2; a first crash rebuilds and leaves 1, a
    // second rebuilds and leaves 0, and a third crash before any page finishes exits.
    if (stage_ > 0) {
      activity.startupStage = stage_ - 1;
      WebView web = activity.createWebView();
      activity.web = web;
      ViewGroup stage__ = activity.stage;
      if (stage__ == null) {
        Intrinsics.throwUninitializedPropertyAccessException("stage");
        throw null;
      }
      // -1 by -1 is MATCH_PARENT in both directions, so the new view fills the stage.
      stage__.addView(web, new FrameLayout.LayoutParams(-1, -1));
      activity.loadHomePage();
    } else {
      // No rebuilds left: the shell exits instead.
      Log.e("Quanevel", "the page kept dying; leaving rather than hanging it again and again");
      Shell shell_ = activity.shell;
      if (shell_ == null) {
        Intrinsics.throwUninitializedPropertyAccessException("shell");
        throw null;
      }
      shell_.exit();
    }
    // Returning true tells the WebView that the app handled the lost renderer, so the app process
    // is not killed along with it.
    return true;
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    if (Intrinsics.areEqual(request.getUrl().getHost(), "appassets.androidplatform.net")) {
      Q0.b loaders = (Q0.b) activity.helperLoader.getValue();
      Uri uri = request.getUrl();
      ArrayList handlers = loaders.a;
      for (Object entry : handlers) {
        Q0.a_2 loader = (Q0.a_2) entry;
        String prefix = loader.b;
        // Only https requests for the loader's authority and path prefix are served by it.
        s0 streamData;
        if (uri.getScheme().equals("http")
          || !uri.getScheme().equals("http") && !uri.getScheme().equals("https")
          || !uri.getAuthority().equals(loader.a) || !uri.getPath().startsWith(prefix)) {
          streamData = null;
        } else {
          streamData = loader.c;
        }
        if (streamData == null) {
          continue;
        }
        String suffix = uri.getPath().replaceFirst(prefix, "");
        try {
          R0.a_2 assets = (R0.a_2) streamData.i;
          // With a prefix of "/assets", the path "/assets/app.js" leaves "/app.js" and then
          // "app.js"; a lone "/" is kept as it is.
          String path = suffix.length() > 1 && suffix.charAt(0) == '/' ? suffix.substring(1) : suffix;
          InputStream stream = assets.a.getAssets().open(path, 2);
          // .svgz files are stored gzip-compressed and are inflated as they are read.
          InputStream body = path.endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
          return new WebResourceResponse(R0.a_2.b(suffix), null, body);
        } catch (IOException ex) {
          Log.e("WebViewAssetLoader", "Error opening asset path: " + suffix, ex);
          return new WebResourceResponse(null, null, null);
        }
      }
    }
    // null lets the WebView load the request itself; that covers other hosts and asset URLs that
    // no loader matches.
    return null;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    if (Intrinsics.areEqual(request.getUrl().getHost(), "appassets.androidplatform.net")) {
      return false;
    } else {
      Log.w("Quanevel", "the page tried to leave for " + request.getUrl().getHost() + "; the shell stays where it is");
      return true;
    }
  }
}
