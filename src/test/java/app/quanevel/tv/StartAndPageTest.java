/*
 * Runs TvActivity under Robolectric and checks how it starts and serves pages: the stage's view
 * stack and web settings, the WebView version floor, the asset host's answers, refused links, the
 * boot image, page starts that reset playback, and reloads after the renderer dies. Each test
 * builds activities through start, which records their controllers so leave can tear them down.
 * noEngine runs first, so no engine carries over between tests and no native library can be found.
 */
package app.quanevel.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.audio.playback.BackgroundWorker;
import app.audio.playback.PlayerBridge;
import app.audio.playback.ShellWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Start and page: the stage and home page, the web view floor, the asset host, links and page loads. */
@RunWith(RobolectricTestRunner.class)
public class StartAndPageTest {
    /**
     * The page the activity loads first; the other asset host requests are built from it, for
     * example by swapping https for http.
     */
    static final String HOME = "https://appassets.androidplatform.net/tv/index.html";
    /**
     * Every controller start built, in order, so leave can destroy them and start can return the
     * newest.
     */
    final List<ActivityController<TvActivity>> started = new ArrayList<>();

    /**
     * Clears the static engine so that one test's engine can't serve the next, and points the
     * native library folder at a fresh empty directory.
     */
    @Before
    public void noEngine() throws Exception {
        BackgroundWorker.sharedEngine = null;
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            Files.createTempDirectory("nolib").toString();
    }

    @After
    public void leave() {
        // Only activities not yet destroyed are finished and run through pause, stop and destroy.
        // The version floor test destroys its own and never adds it here.
        for (ActivityController<TvActivity> c : started) {
            if (!c.get().isDestroyed()) { c.get().finish(); c.pause().stop().destroy(); }
        }
    }

    TvActivity start() {
        // setup drives the new activity through create, start and resume before it is recorded.
        started.add(Robolectric.buildActivity(TvActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    /**
     * The client the activity installed, read from the web view's Robolectric shadow.
     */
    static WebViewClient client(TvActivity a) { return shadowOf(a.web).getWebViewClient(); }

    /**
     * A main-frame GET with no headers, no gesture and no redirect, built for the client calls
     * below.
     */
    static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Sets the versionName Robolectric reports for the current WebView package. The tests show
     * where the floor falls: 79.0.3945.136 is refused, while 80.0.3987.162 and beta-79, which has
     * no leading number, both start.
     */
    static void webViewVersion(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.webview";
        info.versionName = version;
        ShadowWebView.setCurrentWebViewPackage(info);
    }

    @Test
    public void startStacksTheStageLoadsTheHomePageAndStartsTheEngine() throws Exception {
        TvActivity a = start();
        assertTrue(a.ready);
        assertSame(a.stage, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        // The stage's children from bottom to top: picture, shade, web view, then the boot image
        // over them.
        View[] stack = {a.pictureView, a.shade, a.web, a.bootImage};
        for (int i = 0; i < stack.length; i++) assertSame(stack[i], a.stage.getChildAt(i));
        assertEquals(View.GONE, a.shade.getVisibility());
        assertEquals(View.VISIBLE, a.bootImage.getVisibility());
        WebSettings settings = a.web.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        assertFalse(settings.getAllowFileAccess() || settings.getAllowContentAccess());
        assertSame(a.shell, shadowOf(a.web).getJavascriptInterface("QuanevelShell"));
        assertTrue(client(a) instanceof ShellWebViewClient);
        assertEquals(HOME, shadowOf(a.web).getLastLoadedUrl());
        // The engine fails off the main thread, so this polls up to 300 times, 50 ms apart (15 s),
        // until engineTrouble is not empty. The empty library folder set in noEngine is why the
        // result is engine.missing.
        for (int i = 0; i < 300 && a.shell.engineTrouble().isEmpty(); i++) Thread.sleep(50);
        assertEquals("engine.missing", a.shell.engineTrouble());
    }

    @Test
    public void aWebViewUnderTheFloorGetsOnlyTheNewerWebViewText() {
        webViewVersion("79.0.3945.136");
        ActivityController<TvActivity> c = Robolectric.buildActivity(TvActivity.class).setup();
        TvActivity a = c.get();
        // Below the floor, the content's first child is the notice text itself, white on black. No
        // shell is made and ready stays false.
        TextView text = (TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.get_the_newer_webview), text.getText().toString());
        assertEquals(0xffffffff, text.getCurrentTextColor());
        assertEquals(0xff000000, ((ColorDrawable) text.getBackground()).getColor());
        assertFalse(a.ready);
        assertNull(a.shell);
        // Keys, results, stop and destroy leave the missing shell alone; no engine is made.
        assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_GUIDE)));
        a.onActivityResult(7301, TvActivity.RESULT_OK, null);
        c.pause().stop().destroy();
        // Still null after destroy, so no engine was made for the refused WebView.
        assertNull(BackgroundWorker.sharedEngine);
    }

    @Test
    public void theFloorItselfAndAVersionWithNoLeadingNumberStart() {
        // Each pass calls start again, so both activities are recorded and torn down in leave.
        for (String version : new String[]{"80.0.3987.162", "beta-79"}) {
            webViewVersion(version);
            assertTrue(version, start().ready);
        }
    }

    @Test
    public void theAssetHostIsAnsweredFromTheAssetsAndNothingElseIsIntercepted() throws Exception {
        TvActivity a = start();
        // The asset host is answered with the file's own bytes from the assets, and a MIME type
        // that matches its suffix.
        WebResourceResponse page = client(a).shouldInterceptRequest(a.web, get(HOME));
        assertEquals("text/html", page.getMimeType());
        byte[] bytes = a.getAssets().open("tv/index.html").readAllBytes();
        assertArrayEquals(bytes, page.getData().readAllBytes());
        WebResourceResponse missing = client(a).shouldInterceptRequest(a.web,
            get("https://appassets.androidplatform.net/tv/none.js"));
        // A missing asset still gets a response, but one with no data, not null.
        assertNull(missing.getData());
        // Null leaves the request to the web view: plain http on the asset host and any other host
        // both pass through.
        assertNull(client(a).shouldInterceptRequest(a.web, get(HOME.replace("https", "http"))));
        assertNull(client(a).shouldInterceptRequest(a.web, get("https://example.com/tv/index.html")));
    }

    @Test
    public void anSvgzAssetIsUnpacked() throws Exception {
        TvActivity a = start();
        byte[] svg = "<svg xmlns=\"http://www.w3.org/2000/svg\"/>".getBytes();
        // Builds a temporary apk that holds assets/tv/logo.svgz as a gzip stream of the svg.
        // finish writes the gzip trailer without closing the zip, which try-with-resources closes
        // afterwards.
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/tv/logo.svgz"));
            GZIPOutputStream packed = new GZIPOutputStream(zip);
            packed.write(svg);
            packed.finish();
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        ((Q0.b) a.helperLoader.getValue()).a.add(0, new Q0.a_2(new E.s0(new ContextWrapper(a) {
            @Override public AssetManager getAssets() { return assets; }
        })));
        WebResourceResponse logo = client(a).shouldInterceptRequest(a.web,
            get("https://appassets.androidplatform.net/tv/logo.svgz"));
        // The svgz is served as image/svg+xml, with the unpacked svg bytes.
        assertEquals("image/svg+xml", logo.getMimeType());
        assertArrayEquals(svg, logo.getData().readAllBytes());
    }

    @Test
    public void linksToAnotherHostAreRefusedAndLogged() {
        TvActivity a = start();
        // false lets the web view load another asset page itself. true stops it loading
        // example.com, and the refusal is logged under the Quanevel tag with the host in the
        // message.
        assertFalse(client(a).shouldOverrideUrlLoading(a.web,
            get("https://appassets.androidplatform.net/tv/other.html")));
        assertTrue(client(a).shouldOverrideUrlLoading(a.web, get("https://example.com/")));
        assertTrue(ShadowLog.getLogsForTag("Quanevel").stream().anyMatch(l -> l.msg.contains("example.com")));
    }

    @Test
    public void theBootImageGoesOnlyWhenTheCurrentAssetPageShows() {
        TvActivity a = start();
        // A page shown in some other web view, and a foreign page in this one, both leave the boot
        // image up. Only HOME shown in a.web hides it.
        client(a).onPageCommitVisible(new WebView(a), HOME);
        client(a).onPageCommitVisible(a.web, "https://example.com/");
        assertEquals(View.VISIBLE, a.bootImage.getVisibility());
        client(a).onPageCommitVisible(a.web, HOME);
        assertEquals(View.GONE, a.bootImage.getVisibility());
    }

    @Test
    public void anAssetPageStartStopsThePlayerAndLetsTheScreenSleep() {
        TvActivity a = start();
        PlayerBridge bridge = a.shell.playerBridge;
        // Puts the bridge, player and window into a playing state: a session id, a pending updater
        // post, one item at state 3, and the keep-screen-on flag.
        bridge.sessionId = 4;
        bridge.mainHandler.postDelayed(bridge.updater, 1000);
        a.player.items = List.of("item");
        a.player.change(3, true);
        a.shell.keepTheScreenOn(true);
        // Runs the posted work so that this state is in place before the page starts.
        ShadowLooper.idleMainLooper();
        client(a).onPageStarted(a.web, HOME, null);
        // Runs what onPageStarted posted. After that the session id is 0, no updater is pending,
        // the player is at state 1 with no items, and the screen flag is cleared.
        ShadowLooper.idleMainLooper();
        assertEquals(0, bridge.sessionId);
        assertFalse(bridge.mainHandler.hasCallbacks(bridge.updater));
        assertEquals(1, a.player.getPlaybackState());
        assertTrue(a.player.items.isEmpty());
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void aDeadPageIsHungAgainTwiceAfterEachLoadThenTheAppLeaves() {
        TvActivity a = start();
        RenderProcessGoneDetail gone = new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        };
        // Five renderer deaths, with one finished load before the third. Deaths 1 and 2 reload the
        // page, the load resets the count, deaths 3 and 4 reload again, and death 5, the third
        // since the load, finishes the activity.
        for (int death = 1; death <= 5; death++) {
            if (death == 3) client(a).onPageFinished(a.web, HOME);
            WebView dead = a.web;
            // true tells WebView the death was handled. Once the main looper runs, the dead view
            // is destroyed and detached from the stage.
            assertTrue(client(a).onRenderProcessGone(dead, gone));
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(dead).wasDestroyCalled());
            assertNull(dead.getParent());
            assertEquals(death == 5, a.isFinishing());
            if (death == 5) break;
            // The new web view takes the dead one's index 2 under the boot image, with the same
            // shell interface and HOME loaded again.
            assertSame(a.web, a.stage.getChildAt(2));
            assertSame(a.bootImage, a.stage.getChildAt(3));
            assertSame(a.shell, shadowOf(a.web).getJavascriptInterface("QuanevelShell"));
            assertEquals(HOME, shadowOf(a.web).getLastLoadedUrl());
        }
    }
}
