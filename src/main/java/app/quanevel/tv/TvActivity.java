/*
 * Runs a TV interface as a web page drawn over a video picture, with a shell object bridged into
 * the page so script and native code can talk. onCreate checks the web view's major version,
 * builds the player, its logger and session watcher, stacks the views and loads the page, and sets
 * ready only at the end. Every other callback checks ready first, so an early return from onCreate
 * leaves them at the platform defaults. Keys and speech results reach the page as tasks run on the
 * UI thread through the shell. onStop pauses an active session, and onDestroy takes everything
 * down in a fixed order, ending with the web view.
 */
package app.quanevel.tv;

import app.dispatch.AppLog;
import app.dispatch.Assertions;
import app.dispatch.DispatchTask;
import app.dispatch.KeyTask;
import app.dispatch.LogTags;
import app.dispatch.HandlerWrapper;
import app.dispatch.ReleaseWaiter;

import java.util.List;

import core.InternalPlayer;
import core.PlaybackInfo;
import core.PlayerBuilder;
import core.PlayerImpl;
import core.SupplierTask;

import session.SessionWatcher;

import matching.MatchResult;

import ui.PacketBuffer;

import kotlin.Lazy;
import kotlin.LazyKt;

import collections.CollectionUtils;

import app.engine.EngineException;
import app.engine.EngineLauncher;

import app.audio.playback.BackgroundWorker;
import app.audio.playback.BillingBridge;
import app.audio.playback.PlaybackLogger;
import app.audio.playback.PlayerBridge;
import app.audio.playback.DecoderBlocklistRenderer;
import app.audio.playback.ScreenAwakeTask;
import app.audio.playback.TvActivityTask;
import app.audio.playback.ShellWebViewClient;
import app.audio.playback.TvPlaybackController;

import text.GroupValues;
import text.Numbers;
import text.RegexWrapper;
import text.StringUtils;

import analytics.EventCollector;
import bandwidth.BandwidthSource;
import bandwidth.BandwidthTracker;
import bandwidth.ListenerEntry;
import billing.StoreClient;
import captions.Cues;
import common.BufferPolicy;
import common.ModuleRegistry;
import events.EventTask;
import images.ImageLoader;
import selection.Gate;
import timing.Clock;
import tracks.StateListener;
import webview.WebViewPackages;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.SetsKt;

/** The activity that holds the web view and the player together. */
public final class TvActivity extends Activity {

    /** The engine, created on first use. */
    public final Lazy engineLoader = LazyKt.lazy(new TvActivityTask(this, 0));

    /** Created on first use. */
    public final Lazy helperLoader = LazyKt.lazy(new TvActivityTask(this, 2));

    /**
     * The first call builds the engine through the lazy's task, and later calls return that same
     * instance; the kotlin lazy's default mode locks, so two threads still get one engine.
     */
    public final EngineLauncher getEngine() {
        return (EngineLauncher) engineLoader.getValue();
    }

    /** The web page that draws the interface. */
    public WebView web;

    /** The picture the player shows, under the page. */
    public PacketBuffer pictureView;

    /** The boot image, put in front of the page while it loads. */
    public ImageView bootImage;

    /** Holds the picture, the shade, the page and the boot image, in that order. */
    public FrameLayout stage;

    /** A dark layer between the picture and the page, hidden at first. */
    public View shade;
    /**
     * An alpha of 0x8c out of 0xff makes the shade a little over half opaque, so the picture still
     * shows through under the page.
     */
    public static final int shadeColor = Color.argb(0x8c, 0x09, 0x09, 0x0b);

    public Shell shell;

    public PlayerImpl player;
    public SessionWatcher watcher;

    /** Notes the player's and the display's events. */
    public PlaybackLogger diary;

    /** Whether onCreate got through the start-up. */
    public boolean ready;

    /** Whether the application went out of sight after the start-up. */
    public boolean stoppedInBackground;

    /**
     * Set back to 1 by each successful startEngine; a failure leaves it as it was.
     */
    public int restartsLeft = 1;

    public int startupStage = 2;

    /** Hands the engine's state to the shell, or the reason it would not start. */
    public final void startEngine() {
        try {
            EngineLauncher engine = getEngine();
            // The state is read under the engine's lock, and the JSON is built after the lock is
            // released. restartsLeft is set back to 1 only on success, and both failure paths send "{}"
            // together with an error code.
            Map map;
            // Only start() runs under the lock, so the lock is not held while the JSON text is
            // built.
            synchronized (engine.lock) {
                map = engine.start();
            }
            shell.engineState = new JSONObject(map).toString();
            shell.engineError = "";
            restartsLeft = 1;
        } catch (EngineException failure) {
            android.util.Log.e("Quanevel", "the engine would not start: " + failure.getMessage());
            shell.engineState = "{}";
            shell.engineError = failure.code;
        } catch (Exception failure) {
            android.util.Log.e("Quanevel", "the engine would not start: " + failure.getMessage());
            shell.engineState = "{}";
            shell.engineError = "engine.would_not_start";
        }
    }

    /** Puts the boot image in front and loads the interface's page. */
    public final void loadHomePage() {
        // Shown and raised on each load, so the boot image covers the page until something else
        // hides it.
        bootImage.setVisibility(android.view.View.VISIBLE);
        bootImage.bringToFront();

        // The page is asked for over https on the asset loader's default domain, not from a file,
        // which fits file access being turned off in createWebView.
        web.loadUrl("https://" + androidx.webkit.WebViewAssetLoader.DEFAULT_DOMAIN + "/tv/index.html");

        // Focus goes to the page so the keys dispatchKeyEvent lets through reach its script.
        web.requestFocus();
    }

    /** Builds the page's web view, with the shell bridged in as QuanevelShell. */
    public final WebView createWebView() {
        WebView view = new WebView(this);
        // A transparent page lets the shade and the player's picture below it show through.
        view.setBackgroundColor(Color.TRANSPARENT);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setUseWideViewPort(true);
        view.getSettings().setLoadWithOverviewMode(true);
        // The scale is a percentage based on a 1920-pixel design: a 3840 by 2160 screen gives 3840
        // * 100 / 1920 = 200, and 1280 by 720 gives 128000 / 1920 = 66 after integer division.
        view.setInitialScale(Math.max(getResources().getDisplayMetrics().widthPixels,
            getResources().getDisplayMetrics().heightPixels) * 100 / 1920);
        // Without this, the page's media would wait for a touch that a TV remote cannot give.
        view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        view.getSettings().setAllowContentAccess(false);
        view.getSettings().setAllowFileAccess(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // The shell must already be set here, since the page is handed the object itself.
        view.addJavascriptInterface(shell, "QuanevelShell");
        view.setWebViewClient(new ShellWebViewClient(this));
        return view;
    }

    /** The search and voice-assist keys, which ask for listening when the shell can listen. */
    public static final Set mediaKeys = SetsKt.setOf(new Integer[]{KeyEvent.KEYCODE_SEARCH,
        KeyEvent.KEYCODE_VOICE_ASSIST});

    /** Hands the listening, guide and back keys to the page; any other key goes on as usual. */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Until onCreate has finished, each key takes the usual path, because the shell may not
        // exist yet.
        if (!ready) return super.dispatchKeyEvent(event);

        int code = event.getKeyCode();
        // A search or voice key is taken over only when the shell can listen; otherwise it falls
        // through the switch below to the default handling.
        boolean listens = mediaKeys.contains(code) && shell.canListen();
        if (listens) {
            // Both the down and up events are consumed, but only the up sends the "asked" message,
            // so one press gives one message.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                TvPlaybackController voice = shell.speechBridge;
                JSONObject message;
                try {
                    message = new JSONObject().put("code", "asked").put("text", "");
                } catch (JSONException failure) {
                    throw TvActivity.<RuntimeException>rethrow(failure);
                }
                voice.activity.runOnUiThread(new DispatchTask(25, voice, message));
            }
            return true;
        }

        // Guide and back are always consumed and acted on at the up event; back never reaches the
        // default handling, so the page decides what it does.
        switch (code) {
        case KeyEvent.KEYCODE_GUIDE:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                shell.activity.runOnUiThread(new KeyTask(shell, "Guide", 458, 6));
            }
            return true;
        case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                shell.activity.runOnUiThread(new KeyTask(shell, "Escape", 27, 6));
            }
            return true;
        default:
            return super.dispatchKeyEvent(event);
        }
    }

    /** Hands a speech recognition result to the page. */
    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        // Results from before start-up, or with any other request code, go to the default
        // handling; only request 7301 is read here.
        if (ready) {
            TvPlaybackController voice = shell.speechBridge;
            Activity activity = voice.activity;
            if (request == 7301) {
                String heard = null;
                // A cancelled request, missing data, an empty list or a null first entry all end
                // with an empty string, which is sent as "nothing".
                if (result == RESULT_OK) {
                    if (data != null) {
                        ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                        if (results != null) {
                            String first = (String) CollectionUtils.firstOrNull(results);
                            if (first != null) {
                                heard = StringUtils.trim(first).toString();
                            }
                        }
                    }
                    // For example, results of ["  play news ", "play new"] give "play news": only
                    // the first entry is taken, then trimmed.
                    if (heard == null) {
                        heard = "";
                    }
                } else {
                    heard = "";
                }
                try {
                    // After trimming, a blank answer also counts as nothing heard, so the page
                    // gets "heard" only with real text.
                    if (heard.length() == 0) {
                        JSONObject message = new JSONObject().put("code", "nothing").put("text", "");
                        activity.runOnUiThread(new DispatchTask(25, voice, message));
                        return;
                    }
                    JSONObject message = new JSONObject().put("code", "heard").put("text", heard);
                    activity.runOnUiThread(new DispatchTask(25, voice, message));
                    return;
                } catch (JSONException failure) {
                    // put only throws for invalid values, and rethrow lets the checked
                    // JSONException pass without a throws clause.
                    throw TvActivity.<RuntimeException>rethrow(failure);
                }
            }
        }
        super.onActivityResult(request, result, data);
    }

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);

        // The lowest major web view version the interface accepts, read from the app's resources.
        int floor = getResources().getInteger(R.integer.web_view_floor);
        String webVersion = null;
        try {
            PackageInfo provider;
            // From API 26 the platform names the current web view package; older systems go
            // through WebViewPackages, and a reflection failure there becomes null rather than an
            // error.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                provider = android.webkit.WebView.getCurrentWebViewPackage();
            } else {
                try {
                    provider = WebViewPackages.load();
                } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException
                        | NoSuchMethodException failure) {
                    provider = null;
                }
            }

            // As a last try, the update service is asked for the package name by reflection and
            // the package manager for its info; any failure keeps provider null.
            if (provider == null) {
                try {
                    Class<?> service = Class.forName("android.webkit.WebViewUpdateService");
                    String name = (String) service.getMethod("getCurrentWebViewPackageName")
                        .invoke(null);
                    if (name != null) {
                        PackageInfo info = getPackageManager()
                            .getPackageInfo(name, 0);
                        provider = info;
                    }
                } catch (Exception ignored) {}
            }

            // Any error along the way is swallowed, leaving webVersion null, and a null version
            // skips the floor check instead of stopping start-up.
            if (provider != null) webVersion = provider.versionName;
        } catch (Exception ignored) {}

        // The leading number of the web view's version.
        Integer major = null;
        if (webVersion != null) {
            // Only leading digits count: "96.1.2" gives "96" and then 96, while a version starting
            // with a letter finds no match and leaves major null.
            MatchResult match = RegexWrapper.find(new RegexWrapper("^(\\d+)"), StringUtils.trim(webVersion).toString());
            if (match != null) {
                // The group values are built on first use and kept on the match.
                if (match.groupValues == null) {
                    match.groupValues = new GroupValues(match);
                }
                String digits = ((GroupValues) match.groupValues).get(1);
                if (digits != null) {
                    major = Numbers.toIntOrNull(digits);
                }
            }
        }

        if (major != null && major < floor) {
            // A web view older than the interface needs would show a blank page; say so instead.
            android.util.Log.w("Quanevel", "the set's web view is older than the interface needs; "
                + "saying so instead of a blank page");
            TextView notXray = new TextView(this);
            notXray.setText(R.string.get_the_newer_webview);
            notXray.setTextColor(0xffffffff);
            notXray.setBackgroundColor(0xff000000);
            notXray.setTextSize(28);
            notXray.setGravity(android.view.Gravity.CENTER);
            // The text keeps an eighth of the screen width clear on each side, for example 1920 /
            // 8 = 240 pixels.
            int margin = notXray.getResources().getDisplayMetrics().widthPixels / 8;
            notXray.setPadding(margin, 0, margin, 0);
            // Returning here leaves ready false, so the key, result, stop and destroy handlers do
            // nothing of their own and no player is ever built.
            setContentView(notXray);
            return;
        }

        DecoderBlocklistRenderer decoders = new DecoderBlocklistRenderer(this);
        decoders.rendererMode = 1;

        PlayerBuilder builder = new PlayerBuilder(this, decoders);
        {
            // The gate's mode is set while holding its own lock, the same lock other users of the
            // gate can take.
            Gate gate = new Gate();
            synchronized (gate) {
                gate.mode = 1;
            }

            StateListener listener = new StateListener(this, gate);
            // Each setting first checks that the builder has not been built, and setting built
            // just before the player is made locks every setting after it.
            Assertions.checkState(!builder.built);
            builder.rendererFactory = new SupplierTask(1, listener);

            BufferPolicy policy = new BufferPolicy(3, 0, 1, 1, 0, false);
            Assertions.checkState(!builder.built);
            builder.bufferPolicy = policy;
            builder.usesBufferPolicy = true;

            Assertions.checkState(!builder.built);
            builder.priority = Integer.MIN_VALUE;

            Assertions.checkState(!builder.built);
            builder.built = true;
            player = new PlayerImpl(builder);

            watcher = new SessionWatcher(this, player, List.of(), List.of(), List.of(),
                new Clock(11), new android.os.Bundle(), new android.os.Bundle(),
                new MatchResult(new ImageLoader(this)));
        }

        // The logger listens both to the player and to its analytics, and onDestroy removes it
        // from both and from the display manager.
        diary = new PlaybackLogger(this, player);
        player.listeners.add(diary);
        player.analytics.listeners.add(diary);
        // The display mode is read once now and is then known before any display change is
        // reported.
        diary.lastDisplayMode = diary.describeDisplayMode(0);
        // Display changes are delivered on the main thread's looper.
        diary.displayManager.registerDisplayListener(diary, new Handler(Looper.getMainLooper()));
        diary.log("the display runs " + diary.lastDisplayMode);

        // The picture view draws no controls of its own, because the page draws the interface.
        pictureView = new PacketBuffer(this);
        pictureView.setUseController(false);
        pictureView.setResizeMode(0);
        pictureView.setPlayer(player);
        pictureView.setShutterBackgroundColor(Color.BLACK);

        // Debuggable builds let the page be inspected.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Only debuggable builds let the page be inspected; release builds leave it as it is.
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }

        // The shade starts gone and takes no space until something shows it.
        shade = new View(this);
        shade.setBackgroundColor(shadeColor);
        shade.setVisibility(android.view.View.GONE);

        // The shell must exist before createWebView, which binds it into the page as QuanevelShell.
        shell = new Shell(this, new TvActivityTask(this, 4),
            player, pictureView.getSubtitleView(),
            new TvActivityTask(this, 5));

        // The web page is built here, against the shell that already exists to be named.
        web = createWebView();

        {
            bootImage = new ImageView(this);
            bootImage.setImageResource(R.drawable.bot_boldavoir);
            bootImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bootImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // From the bottom up: the picture, the shade, the page, the boot image.
        {
            stage = new FrameLayout(this);
            stage.setBackgroundColor(Color.BLACK);
            stage.addView(pictureView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            stage.addView(shade, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            stage.addView(web, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            stage.addView(bootImage, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The stage becomes the whole screen only once all four layers are in it.
        setContentView(stage);

        // The shell's engine task is set after the views are in place, before the background task
        // is posted and the page loaded.
        shell.engineLoader = new TvActivityTask(this, 6);

        BackgroundWorker.post(new TvActivityTask(this, 7));

        loadHomePage();
        // Set last, so no handler treats start-up as done before the page is asked for.
        ready = true;
    }

    @Override
    public final void onDestroy() {
        // With no start-up, none of the objects below exist, so only the default teardown runs.
        if (!ready) { super.onDestroy(); return; }

        // The bridge's updates are stopped and its session reset first, so no update runs against
        // a player that is being released.
        PlayerBridge bridge = shell.playerBridge;
        bridge.mainHandler.removeCallbacks(bridge.updater);
        bridge.sessionId = 0;
        ExoPlayer bridgePlayer = bridge.player;
        ((PlayerImpl) bridgePlayer).stop();
        ((PlayerImpl) bridgePlayer).clearQueue();

        // The screen is no longer held on once playback is gone.
        shell.keepTheScreenOn(false);

        BillingBridge billing = shell.billingBridge;
        StoreClient connection = billing.client;
        // The connection is ended only if one exists, and the products are forgotten either way.
        if (connection != null) {
            connection.end();
        }
        billing.client = null;
        billing.productDetails.clear();

        // The logger is removed in reverse of how onCreate added it; checkThread requires this to
        // run on the player's thread.
        diary.displayManager.unregisterDisplayListener(diary);
        PlayerImpl diaryPlayer = (PlayerImpl) diary.player;
        diaryPlayer.checkThread();
        diaryPlayer.analytics.listeners.remove(diary);
        diaryPlayer.removeListener(diary);

        SessionWatcher watching = watcher;
        // The watcher's session is taken out of the shared map under its lock and then released,
        // and any failure here is ignored so the teardown goes on.
        try {
            synchronized (SessionWatcher.LOCK) {
                SessionWatcher.SESSIONS.remove(watching.impl.id);
            }
            watching.impl.release();
        } catch (Exception ignored) {}

        // Releases the player.
        StringBuilder line = new StringBuilder("Release ").append(Integer.toHexString(System.identityHashCode(player)))
            .append(" [AndroidXMedia3/1.8.0] [").append(LogTags.deviceInfo).append("] [");
        String modules;
        synchronized (ModuleRegistry.class) {
            modules = ModuleRegistry.registered;
        }
        AppLog.info("ExoPlayerImpl", line.append(modules).append("]").toString());
        // The player is released in steps: focus and locks first, then the playback thread, then
        // listeners, state and surface.
        player.checkThread();
        player.focusManager.release();
        player.wakeLock.setHeld(false);
        player.wifiLock.setHeld(false);
        InternalPlayer internal = player.internal;
        boolean releasedInTime;
        // The playback thread is asked to release only once and only while it is alive, and the
        // wait is limited to releaseTimeoutMs; otherwise the release counts as on time.
        if (!internal.released && internal.playbackLooper.getThread().isAlive()) {
            internal.released = true;
            ReleaseWaiter waiter = new ReleaseWaiter(internal.clock);
            internal.handler.obtain(7, waiter).send();
            releasedInTime = waiter.blockFor(internal.releaseTimeoutMs);
        } else {
            releasedInTime = true;
        }
        // When the thread did not answer in time, listeners are told once before they are
        // released.
        if (!releasedInTime) {
            player.listeners.send(10, new EventTask(6));
        }
        player.listeners.release();
        player.updateHandler.handler.removeCallbacksAndMessages(null);
        BandwidthSource bandwidth = player.bandwidth;
        EventCollector analytics = player.analytics;
        CopyOnWriteArrayList entries = (CopyOnWriteArrayList) ((BandwidthTracker) bandwidth).dispatcher.entries;
        // The dispatcher's list is copy-on-write, so entries can be removed while it is iterated;
        // each entry for the analytics collector is marked released first.
        for (ListenerEntry entry : (CopyOnWriteArrayList<ListenerEntry>) entries) {
            if (entry.listener == analytics) {
                entry.released = true;
                entries.remove(entry);
            }
        }
        // A sleeping state first takes its current position, so the idle state below starts from
        // it.
        PlaybackInfo info = player.playbackInfo;
        if (info.sleeping) {
            player.playbackInfo = info.withCurrentPosition();
        }
        PlaybackInfo idle = PlayerImpl.maskState(player.playbackInfo, 1);
        player.playbackInfo = idle;
        PlaybackInfo loading = idle.withLoadingPeriod(idle.periodId);
        player.playbackInfo = loading;
        // With the buffered position set to the current position and the total set to zero, the
        // last state reports nothing buffered.
        loading.bufferedPosition = loading.position;
        player.playbackInfo.totalBuffered = 0L;
        EventCollector collector = player.analytics;
        HandlerWrapper handler = collector.handler;
        // The collector is released on its own handler, and checkStateNotNull throws if it has
        // none.
        Assertions.checkStateNotNull(handler);
        handler.post(collector::release);
        player.detachSurfaceCallbacks();
        Surface surface = player.ownedSurface;
        // Only a surface the player owns is released; any other is left to its owner.
        if (surface != null) {
            surface.release();
            player.ownedSurface = null;
        }
        player.cues = Cues.EMPTY;
        // Set last, once every part of the player has been taken down.
        player.released = true;

        ((ViewGroup) stage).removeView(web);
        // The web view is taken out of the stage before it is destroyed.
        web.destroy();

        // The background task is posted only when the activity is finishing, not when it is
        // destroyed to be created again.
        if (isFinishing()) {
            BackgroundWorker.post(new TvActivityTask(this, 3));
        }

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only a stop after start-up sets the flag, so the first start and starts before ready do
        // nothing more.
        if (!stoppedInBackground) return;

        // Cleared before the task is posted, so a second start without a stop does not post it
        // again.
        stoppedInBackground = false;
        android.util.Log.i("QuanevelShell", "the application is in sight again");
        shell.activity.runOnUiThread(new ScreenAwakeTask(shell, true, 1));
    }

    @Override
    public final void onStop() {
        if (ready) {
            stoppedInBackground = true;
            android.util.Log.i("QuanevelShell", "the application went out of sight");
            PlayerBridge bridge = shell.playerBridge;
            // A zero session id means nothing is playing, so there is no pause and no state to
            // send.
            if (bridge.sessionId != 0) {
                bridge.lastPlayWish = Boolean.FALSE;
                bridge.wishedBy = "the viewer leaving the application";
                ((PlayerImpl) bridge.player).pause();
                bridge.sendState();
            }
            // The screen task runs with false here and with true in onStart, one of each per round
            // trip out of sight.
            shell.activity.runOnUiThread(new ScreenAwakeTask(shell, false, 1));
        }
        super.onStop();
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original exception object is thrown; the return
        // type lets callers write throw rethrow(...) and have the compiler see the branch end.
        throw (T) thrown;
    }
}
