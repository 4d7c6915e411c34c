/*
 * Robolectric tests that drive a fresh TvActivity and its Shell, then check what the shell reports
 * and what it starts. Each test fakes the device through shadows: installed activities and their
 * intent filters, media codecs, build fields, settings and system features. The WebView's last
 * evaluated JavaScript shows what reached the page. It is read through script(), and tests reset
 * it with an empty evaluateJavascript call so that a later read shows whether anything new was
 * sent.
 */
package app.quanevel.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import app.audio.playback.BackgroundWorker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;
import session.SessionWatcher;

/** The page's calls on QuanevelShell that reach the set, the keys, exit. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Action string of the platform speech recognizer intent; the fake recognisers are installed
     * to answer it.
     */
    static final String SPEECH = "android.speech.action.RECOGNIZE_SPEECH";
    @Rule public TemporaryFolder noEngine = new TemporaryFolder();
    ActivityController<TvActivity> controller;
    TvActivity activity;
    Shell shell;

    /**
     * Each test gets a new activity. The shared engine is cleared and the app's native library
     * directory points at an empty temporary folder, and the default locale is US so language tags
     * come out as en-US.
     */
    @Before
    public void start() {
        BackgroundWorker.sharedEngine = null;
        Locale.setDefault(Locale.US);
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = noEngine.getRoot().getPath();
        controller = Robolectric.buildActivity(TvActivity.class).setup();
        activity = controller.get();
        shell = activity.shell;
    }

    /**
     * Some tests destroy the controller themselves, so destroy runs only if the activity is not
     * already destroyed, which avoids a second teardown.
     */
    @After
    public void end() {
        activity.finish();
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    String script() {
        return shadowOf(activity.web).getLastEvaluatedJavascript();
    }

    /**
     * Builds the exact script the activity is expected to evaluate for a voice event, so tests
     * compare whole strings. The code and text are inserted as given.
     */
    static String voice(String code, String text) {
        return "window.dispatchEvent(new CustomEvent('quanevel-voice',{detail:{\"code\":\"" + code
            + "\",\"text\":\"" + text + "\"}}))";
    }

    static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Installs an activity of the package that answers the filter. */
    static void install(String pkg, IntentFilter filter) throws Exception {
        ComponentName name = new ComponentName(pkg, pkg + ".Main");
        packages().addActivityIfNotPresent(name);
        packages().addIntentFilterForActivity(name, filter);
    }

    /**
     * A null scheme gives a filter matching only the action and default category, as the
     * recognisers use; otherwise one scheme and host, with no port, are added.
     */
    static IntentFilter filter(String action, String scheme, String host) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
            filter.addDataAuthority(host, null);
        }
        return filter;
    }

    /**
     * Registers one codec with ShadowMediaCodecList. For AAC, profiles[0] is read as the max
     * channel count, so an AAC codec needs at least one value. For video types, each int becomes a
     * profile level that sets only the profile. Other audio types ignore the profiles.
     */
    static void codec(String name, boolean encoder, boolean hardware, String mime, int... profiles) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        if (mime.equals("audio/mp4a-latm")) format.setString("max-channel-count", "" + profiles[0]);
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
            .newBuilder().setMediaFormat(format).setIsEncoder(encoder);
        if (mime.startsWith("video/")) {
            CodecProfileLevel[] levels = new CodecProfileLevel[profiles.length];
            for (int i = 0; i < profiles.length; i++) {
                levels[i] = new CodecProfileLevel();
                levels[i].profile = profiles[i];
            }
            caps.setProfileLevels(levels).setColorFormats(new int[]{0x7f420888});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
            .setIsHardwareAccelerated(hardware).setIsSoftwareOnly(!hardware).setCapabilities(caps.build()).build());
    }

    /**
     * The decodes() report with all fifteen keys false. Tests compare whole strings, so key order
     * and spacing must match the shell's output exactly.
     */
    static final String NONE = "{\"hevc\":false,\"hevc10\":false,\"vp9\":false,\"av1\":false,\"ac3\":false,"
        + "\"eac3\":false,\"dts\":false,\"mp2\":false,\"mp2hls\":false,\"mpeg2\":false,\"mpeg4\":false,"
        + "\"truehd\":false,\"flac\":false,\"aac96\":false,\"dolbyvision\":false}";

    /**
     * Flips each named key from false to true; a name not in NONE leaves the string unchanged. For
     * example, on("hevc") gives hevc true and the other fourteen false.
     */
    static String on(String... keys) {
        String json = NONE;
        for (String key : keys) json = json.replace("\"" + key + "\":false", "\"" + key + "\":true");
        return json;
    }

    @Test
    public void decodesTellsTheSetsDecoders() {
        // The Main10 HDR10 profile turns on both hevc and hevc10, the eight-channel AAC turns on
        // aac96, and the single MPEG-L2 decoder turns on both mp2 and mp2hls.
        codec("c2.vendor.hevc.decoder", false, true, "video/hevc", 1, CodecProfileLevel.HEVCProfileMain10HDR10);
        codec("c2.vendor.mpeg2.decoder", false, true, "video/mpeg2", 1);
        codec("c2.vendor.mpeg4.decoder", false, true, "video/mp4v-es", 1);
        codec("c2.vendor.aac.decoder", false, false, "audio/mp4a-latm", 8);
        codec("c2.vendor.ac3.decoder", false, false, "audio/ac3");
        codec("c2.vendor.mp2.decoder", false, false, "audio/mpeg-L2");
        assertEquals(on("hevc", "hevc10", "ac3", "mp2", "mp2hls", "mpeg2", "mpeg4", "aac96"), shell.decodes());
    }

    @Test
    public void decoderRules() {
        // Main 10 is needed for hevc10; mpeg2 and mpeg4 count only in hardware; aac96 needs six
        // channels; encoders are left out.
        codec("c2.vendor.hevc.decoder", false, true, "video/hevc", CodecProfileLevel.HEVCProfileMain);
        codec("c2.android.mpeg2.decoder", false, false, "video/mpeg2", 1);
        codec("c2.android.mpeg4.decoder", false, false, "video/mp4v-es", 1);
        codec("c2.vendor.aac.decoder", false, false, "audio/mp4a-latm", 2);
        codec("c2.vendor.eac3.encoder", true, true, "audio/eac3");
        codec("c2.vendor.vp9.encoder", true, true, "video/x-vnd.on2.vp9", 1);
        assertEquals(on("hevc"), shell.decodes());
    }

    @Test
    public void deviceIdAndName() {
        // With ANDROID_ID unset the id is the empty string. The trailing space in "Amazon " does
        // not double the separator in the joined name.
        assertEquals("", shell.deviceId());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a0c");
        assertEquals("5e7a0c", shell.deviceId());
        ShadowBuild.setManufacturer("Amazon ");
        ShadowBuild.setModel("AFTKA");
        assertEquals("Amazon AFTKA", shell.deviceName());
    }

    @Test
    public void deviceNameLeavesTheMakerOutWhenTheModelNamesIt() {
        ShadowBuild.setManufacturer("NVIDIA");
        ShadowBuild.setModel("nvidia SHIELD Android TV");
        assertEquals("nvidia SHIELD Android TV", shell.deviceName());
        ShadowBuild.setModel(" ");
        assertEquals("NVIDIA", shell.deviceName());
        ShadowBuild.setManufacturer("");
        ShadowBuild.setModel("Box");
        assertEquals("Box", shell.deviceName());
    }

    @Test
    public void youtubeOpensTheVideoInTheTvApp() throws Exception {
        // With no YouTube app installed, both calls fail and nothing is started.
        assertFalse(shell.youtubeIsHere());
        assertFalse(shell.openOnYoutube("dQw4w9WgXcQ"));
        // This app answers the watch URL directly, so the intent is pinned to its package and
        // carries exactly FLAG_ACTIVITY_NEW_TASK.
        install("com.google.android.youtube.tv", filter(Intent.ACTION_VIEW, "https", "www.youtube.com"));
        assertTrue(shell.youtubeIsHere());
        assertTrue(shell.openOnYoutube("dQw4w9WgXcQ"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", opened.getDataString());
        assertEquals("com.google.android.youtube.tv", opened.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        // Ten characters, or a character outside the id's set, is no id.
        assertFalse(shell.openOnYoutube("dQw4w9WgXc"));
        assertFalse(shell.openOnYoutube("dQw4w9WgX/Q"));
        // The rejected ids started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void youtubeFallsBackToTheAppsLaunchIntent() throws Exception {
        IntentFilter leanback = new IntentFilter(Intent.ACTION_MAIN);
        leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        install("com.amazon.firetv.youtube", leanback);
        assertTrue(shell.youtubeIsHere());
        assertTrue(shell.openOnYoutube("a_B-9a_B-9Z"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.amazon.firetv.youtube", "com.amazon.firetv.youtube.Main"), opened.getComponent());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.youtube.com/watch?v=a_B-9a_B-9Z", opened.getDataString());
    }

    @Test
    public void storeOpensTheMarketOrElseTheWebStore() throws Exception {
        // Before checkActivities(true), Robolectric starts any intent, so the market link
        // succeeds.
        assertTrue(shell.openTheStore());
        assertEquals("market://details?id=app.quanevel.tv", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Once unresolved intents fail, the market link has no handler and openTheStore returns
        // false. Installing a browser for play.google.com makes the web store URL the working
        // choice.
        assertFalse(shell.openTheStore());
        install("com.browser", filter(Intent.ACTION_VIEW, "https", "play.google.com"));
        assertTrue(shell.openTheStore());
        assertEquals("https://play.google.com/store/apps/details?id=app.quanevel.tv",
            shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void listenStartsTheListedRecogniserAndHandsOnWhatItHeard() throws Exception {
        assertFalse(shell.canListen());
        install("com.other.ear", filter(SPEECH, null, null));
        install("com.google.android.katniss", filter(SPEECH, null, null));
        assertTrue(shell.canListen());
        // Of the two recognisers, the katniss package is chosen. The request uses code 7301, the
        // US-region tag for "en", the prompt, and a single result.
        shell.listen("en", "Say a title");
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7301, asked.requestCode);
        assertEquals("com.google.android.katniss", asked.intent.getPackage());
        assertEquals("en-US", asked.intent.getStringExtra("android.speech.extra.LANGUAGE"));
        assertEquals("Say a title", asked.intent.getStringExtra("android.speech.extra.PROMPT"));
        assertEquals(1, asked.intent.getIntExtra("android.speech.extra.MAX_RESULTS", 0));
        Intent answer = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
            new ArrayList<>(Arrays.asList("  Dune ", "Dunes")));
        // Only the first result is used, with surrounding spaces trimmed: "  Dune " becomes "Dune"
        // and "Dunes" is ignored.
        activity.onActivityResult(7301, Activity.RESULT_OK, answer);
        assertEquals(voice("heard", "Dune"), script());
        // The search key asks on release only, and both are consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        // The key down sent nothing new, so the last script is still the heard event.
        assertEquals(voice("heard", "Dune"), script());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOICE_ASSIST)));
        assertEquals(voice("asked", ""), script());
    }

    /**
     * With only a recogniser other than katniss installed, the request names no package, and an
     * empty prompt adds no prompt extra. The method returns the language tag that was sent.
     */
    String listenIn(String language) {
        shell.listen(language, "");
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull(asked.getPackage());
        assertFalse(asked.hasExtra("android.speech.extra.PROMPT"));
        return asked.getStringExtra("android.speech.extra.LANGUAGE");
    }

    @Test
    public void aBareLanguageBorrowsTheSetsRegionOnlyWhenTheLanguagesMatch() throws Exception {
        install("com.other.ear", filter(SPEECH, null, null));
        // With a US default, "fr" stays bare because the languages differ, a tag that already has
        // a region is kept, and an empty language takes the whole default "en-US".
        assertEquals("fr", listenIn("fr"));
        assertEquals("en-GB", listenIn("en-GB"));
        assertEquals("en-US", listenIn(""));
        // A default locale with no region leaves "en" bare.
        Locale.setDefault(Locale.ENGLISH);
        assertEquals("en", listenIn("en"));
    }

    @Test
    public void withNoRecogniserThePageHearsUnavailable() {
        // With nothing installed and unresolved intents failing, starting the recogniser fails and
        // the page is told so at once.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shell.listen("en", "Say a title");
        assertEquals(voice("unavailable", ""), script());
        activity.web.evaluateJavascript("", null);
        // The listening keys then go on as usual.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        // The key release reached the page as no script.
        assertEquals("", script());
    }

    @Test
    public void anEmptyOrCancelledAnswerIsNothing() {
        Intent blank = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
            new ArrayList<>(Arrays.asList(" ")));
        for (Intent data : new Intent[]{blank, new Intent().putStringArrayListExtra("android.speech.extra.RESULTS",
                new ArrayList<>()), new Intent(), null}) {
            activity.web.evaluateJavascript("", null);
            activity.onActivityResult(7301, Activity.RESULT_OK, data);
            assertEquals(voice("nothing", ""), script());
        }
        activity.web.evaluateJavascript("", null);
        activity.onActivityResult(7301, Activity.RESULT_CANCELED, blank);
        assertEquals(voice("nothing", ""), script());
        activity.web.evaluateJavascript("", null);
        // A different request code is not the recogniser's, so no script is evaluated.
        activity.onActivityResult(7300, Activity.RESULT_OK, blank);
        assertEquals("", script());
    }

    @Test
    public void keyboardOpensForThePage() {
        // Whether the keyboard is reported as usable depends here on the Fire TV system feature.
        assertFalse(shell.keyboardHears());
        packages().setSystemFeature("amazon.hardware.fire_tv", true);
        assertTrue(shell.keyboardHears());
        shell.openTheKeyboard();
        // Idling runs work queued on the main looper, so the soft input is shown and the log is
        // written before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertEquals("the page asked for the keyboard; shown=true", ShadowLog.getLogsForTag("QuanevelEar").get(0).msg);
    }

    @Test
    public void guideAndBackReachThePageAndBackNeverFinishes() {
        // Each key's down sends nothing and both presses are consumed.
        for (int code : new int[]{KeyEvent.KEYCODE_GUIDE, KeyEvent.KEYCODE_BACK}) {
            activity.web.evaluateJavascript("", null);
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)));
            assertEquals("", script());
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)));
        }
        // Only the last key's script, from Back, is checked after the loop. It is a keydown then
        // keyup of Escape on the focused element, or on the document when nothing has focus.
        String init = "{key:'Escape',keyCode:27,which:27,bubbles:true,cancelable:true}";
        assertEquals("(document.activeElement||document).dispatchEvent(new KeyboardEvent('keydown'," + init + "));"
            + "(document.activeElement||document).dispatchEvent(new KeyboardEvent('keyup'," + init + "))", script());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void beforeStartUpIsDoneBackGoesOnAsUsual() {
        // A second activity is built after the current WebView package is given an old version
        // name. In that activity Back is not kept from the system, so the press finishes it.
        PackageInfo old = new PackageInfo();
        old.versionName = "70.0.3538.110";
        ShadowWebView.setCurrentWebViewPackage(old);
        ActivityController<TvActivity> early = Robolectric.buildActivity(TvActivity.class).setup();
        early.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        early.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(early.get().isFinishing());
        early.pause().stop().destroy();
    }

    @Test
    public void exitFinishesAndLeavingTearsDown() throws Exception {
        // Connecting billing and idling the looper gives the bridge a client, so the teardown
        // check below has something to clear.
        shell.billing("{\"do\":\"connect\",\"ask\":1}");
        ShadowLooper.idleMainLooper();
        assertNotNull(shell.billingBridge.client);
        shell.keepTheScreenOn(true);
        shell.exit();
        assertTrue(activity.isFinishing());
        // Finishing alone is not checked for teardown; the full pause, stop and destroy sequence
        // runs first, after which end() skips its own destroy.
        controller.pause().stop().destroy();
        // The player reports state 1, is released, and no longer has the diary as a listener. The
        // watcher is released and removed from SESSIONS.
        assertEquals(1, activity.player.getPlaybackState());
        assertTrue(activity.player.released);
        assertFalse(activity.player.analytics.listeners.contains(activity.diary));
        assertTrue(activity.watcher.impl.released);
        assertFalse(SessionWatcher.SESSIONS.containsValue(activity.watcher));
        assertNull(shell.billingBridge.client);
        // Flag value 128 is FLAG_KEEP_SCREEN_ON, which keepTheScreenOn(true) set and leaving must
        // clear. The WebView is destroyed and detached from its parent.
        assertEquals(0, activity.getWindow().getAttributes().flags & 128);
        assertTrue(shadowOf(activity.web).wasDestroyCalled());
        assertNull(activity.web.getParent());
    }
}
