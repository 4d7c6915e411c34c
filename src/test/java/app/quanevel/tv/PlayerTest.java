/*
 * Drives the player bridge through the page's commands. call() hands a JSON command to
 * shell.player and idles the main looper while the playback state is 2, for at most 5 s. The
 * Scripts shadow records every script evaluated on the WebView, and state() parses the detail of
 * the last quanevel-player event among them. A local HttpServer answers with the status given by
 * the query's s and returns the other query pairs as headers, so a load address can provoke a
 * chosen HTTP answer. The tests cover session filtering, the ticker, address checks, subtitle look
 * and shade, track ids, error mapping, live-window handling, sound failure counting, the player's
 * log, keeping the screen on and teardown.
 */
package app.quanevel.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.audio.playback.BackgroundWorker;
import app.audio.playback.PlayerBridge;
import app.datasource.DataSpec;
import com.google.common.collect.ImmutableList;
import com.sun.net.httpserver.HttpServer;
import core.PlayerImpl;
import datasource.HttpResponseException;
import engine.RendererFailure;
import media.Format;
import media.PlaybackError;
import media.TimelineWindow;
import media.TrackGroup;
import media.TrackGroupInfo;
import media.Tracks;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The page's player commands, player errors, sound failures, the player's log, the screen, going out of sight. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.Scripts.class)
public final class PlayerTest {

    /** Keeps every script run on a web view. */
    @Implements(WebView.class)
    public static final class Scripts extends ShadowWebView {
        /**
         * Unlike BillingEvents it does not call super, so scripts are only recorded.
         */
        static final List<String> all = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Each test's start() clears this list.
            all.add(script);
        }
    }

    static HttpServer server;
    ActivityController<TvActivity> controller;
    TvActivity activity;
    Shell shell;
    PlayerBridge bridge;
    PlayerImpl player;

    /** Answers with the query's s as status and every other query pair as a header. */
    @BeforeClass
    public static void serve() throws IOException {
        // Port 0 picks a free port, which at() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            // With no query, String.valueOf gives "null", a single pair without "=", so the answer
            // is a plain 200.
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                // E.g. "s=400&X-Quanevel-Refusal-Code=playback.line_refused" answers 400 with that
                // one header.
                if (kv[0].equals("s")) status = Integer.parseInt(kv[1]);
                else if (kv.length == 2) exchange.getResponseHeaders().add(kv[0], kv[1]);
            }
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void unserve() {
        server.stop(0);
    }

    @Before
    public void start() throws IOException {
        BackgroundWorker.sharedEngine = null;
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                Files.createTempDirectory("noengine").toString();
        Scripts.all.clear();
        controller = Robolectric.buildActivity(TvActivity.class).setup();
        activity = controller.get();
        shell = activity.shell;
        bridge = shell.playerBridge;
        player = activity.player;
    }

    @After
    public void end() {
        // Tests that destroy the activity themselves are skipped here.
        if (activity.isDestroyed()) return;
        activity.finish();
        controller.pause().stop().destroy();
    }

    static String at(String query) {
        // Each address points at /a/s.m3u8 on the local server, with the query given.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/a/s.m3u8?" + query;
    }

    static String load(int session, String address) {
        return "{\"do\":\"load\",\"session\":" + session + ",\"address\":\"" + address + "\"}";
    }

    /** The page's call, then the main looper until the player has its answer (at most 5 s). */
    void call(String command) throws InterruptedException {
        shell.player(command);
        long end = System.currentTimeMillis() + 5000;
        // Runs at least once, so a command that never changes the state still gets its posted work
        // idled.
        do {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        } while (player.getPlaybackState() == 2 && System.currentTimeMillis() < end);
    }

    /** The detail of the last quanevel-player event. */
    static JSONObject state() throws Exception {
        // Scans back from the newest script, so the result is the latest state.
        for (int i = Scripts.all.size() - 1; ; i--) {
            String script = Scripts.all.get(i);
            if (script.contains("'quanevel-player'")) {
                // 7 is the length of "detail:"; the last 3 characters are the closing "}))".
                return new JSONObject(script.substring(script.indexOf("detail:") + 7, script.length() - 3));
            }
        }
    }

    static String last() {
        return Scripts.all.get(Scripts.all.size() - 1);
    }

    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    void failSound(long at) {
        for (F.b listener : player.analytics.listeners) listener.o(new F.a_2(at), new IllegalStateException("decoder"));
    }

    /**
     * Builds a group of default formats with the same support flag for every track and none
     * selected.
     */
    static TrackGroupInfo group(int type, int tracks, boolean supported) {
        Format[] formats = new Format[tracks];
        for (int i = 0; i < tracks; i++) formats[i] = new Format();
        boolean[] support = new boolean[tracks];
        java.util.Arrays.fill(support, supported);
        return new TrackGroupInfo(new TrackGroup(type, formats), support, new boolean[tracks]);
    }

    /**
     * Headers come as alternating name and value, each put in as a one-value list.
     */
    static HttpResponseException answer(String address, int status, String... headers) {
        Map<String, List<String>> fields = new HashMap<>();
        for (int i = 0; i < headers.length; i += 2) fields.put(headers[i], List.of(headers[i + 1]));
        return new HttpResponseException(status, fields, new DataSpec(Uri.parse(address)));
    }

    @Test
    public void pageCommandsDriveThePlayerAndEachSendsTheState() throws Exception {
        call("{\"do\":\"load\",\"session\":1,\"title\":\"Tea\",\"address\":\"" + at("s=200") + "\"}");
        assertEquals("ready", state().get("phase"));
        // Both fields come from the state sent after the load.
        assertEquals(true, state().get("moving"));
        assertEquals("Tea", ((x.H_2) player.items.get(0)).mediaMetadata.title);
        // Type 3, which the subtitles command below enables again, is off after a load.
        assertTrue(player.getTrackSelectionParameters().disabledTrackTypes.contains(3));
        // The logged address stops before the query.
        assertTrue(logged("QuanevelShell", "the page asks the player to load address=" + at("s=200").replace("?s=200", "") + " session=1"));
        call("{\"do\":\"pause\",\"session\":1}");
        call("{\"do\":\"seek\",\"session\":1,\"to\":12.5}");
        call("{\"do\":\"speed\",\"session\":1,\"speed\":2}");
        assertEquals(2f, player.playbackInfo.speed, 0f);
        JSONObject sent = state();
        assertEquals(true, sent.get("paused"));
        assertEquals(12.5, sent.getDouble("position"), 0);
        // One seek made, one counted.
        assertEquals(1, sent.get("seeks"));

        // Another session's command and a command that is not JSON change and send nothing.
        int count = Scripts.all.size();
        call("{\"do\":\"play\",\"session\":2}");
        call("not json");
        // Neither the other session's play nor the unreadable text sent a script.
        assertEquals(count, Scripts.all.size());
        assertFalse(player.getPlayWhenReady());
        assertTrue(logged("QuanevelShell", "the page asks the player to do something unreadable"));
        // The ticker sends the state again each second.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000));
        // One second of the ticker adds exactly one script.
        assertEquals(count + 1, Scripts.all.size());

        // Play from the end starts from 0.
        player.change(4, false);
        call("{\"do\":\"play\",\"session\":1}");
        assertEquals(0, player.getCurrentPosition());
        assertEquals(true, state().get("moving"));

        // Release ends the session: id 0, state 1, no items, and no further scripts over 3 s of
        // the ticker.
        call("{\"do\":\"release\",\"session\":1}");
        count = Scripts.all.size();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3));
        assertEquals(0, bridge.sessionId);
        assertEquals(1, player.getPlaybackState());
        assertTrue(player.items.isEmpty());
        assertEquals(count, Scripts.all.size());
    }

    @Test
    public void onlyHttpAddressesLoadAndRemoteOnesAreLoggedShort() throws Exception {
        for (String address : new String[]{"127.0.0.1/s.m3u8", "file:///s.m3u8", "javascript:go('://')",
                "ftp://cdn.example.org:21/a/b.c/s.ts?k=1"}) {
            call(load(7, address));
            // Each refused address gives error 2 with the session echoed, and nothing is loaded.
            assertEquals(2, state().get("error"));
            assertEquals(7, state().get("session"));
            assertTrue(player.items.isEmpty());
        }
        // A remote address is logged with its scheme, host and port, the path cut down to the last
        // extension, and no query.
        assertTrue(logged("QuanevelShell", "the page asks the player to load address=ftp://cdn.example.org:21/….ts session=7"));
        // An upper-case HTTP scheme is accepted.
        call(load(8, at("s=200").replace("http", "HTTP")));
        assertEquals("ready", state().get("phase"));
    }

    @Test
    public void lookAndShadeTakeNoSessionAndNothingIsSentWithoutOne() throws Exception {
        // An unreadable colour falls back to white on opaque black; embedded styles are turned
        // off.
        call("{\"do\":\"look\",\"scale\":2,\"colour\":\"nope\",\"position\":60,\"background\":100}");
        androidx.media3.ui.SubtitleView words = activity.pictureView.getSubtitleView();
        assertEquals(0xffffffff, words.style.foregroundColor);
        assertEquals(0xff000000, words.style.backgroundColor);
        assertEquals(0.4f, words.bottomPaddingFraction, 1e-6f);
        assertEquals(0.1066f, words.fractionalTextSize, 1e-6f);
        assertFalse(words.applyEmbeddedStyles);
        call("{\"do\":\"look\",\"colour\":\"#ff0000\"}");
        assertEquals(0xffff0000, words.style.foregroundColor);
        // A look that gives only a colour also sets the background, here to black with alpha 153.
        assertEquals(153 << 24, words.style.backgroundColor);
        call("{\"do\":\"shade\",\"session\":5,\"on\":true}");
        assertEquals(View.VISIBLE, activity.shade.getVisibility());
        // A shade without on hides it; shade and look pay no heed to the session.
        call("{\"do\":\"shade\"}");
        assertEquals(View.GONE, activity.shade.getVisibility());
        call("{\"do\":\"pause\"}");
        // With no session loaded, not even pause sends a player event.
        assertTrue(Scripts.all.stream().noneMatch(script -> script.contains("quanevel-player")));
    }

    @Test
    public void trackIdsCountEveryGroupAndChooseOrHideTracks() throws Exception {
        // A .ts address.
        call(load(1, at("s=200").replace("s.m3u8", "s.ts")));
        Format english = new Format();
        // The part after "/" becomes the pid (257) in the sent track.
        english.id = "1/257";
        english.language = "en";
        TrackGroupInfo sound = group(1, 2, true);
        sound.trackSupported[0] = false;
        sound.mediaTrackGroup.formats[1] = english;
        TrackGroupInfo words = group(3, 1, true);
        // Groups in order: picture (type 2) at index 0, sound at 1, words at 2; ids count every
        // group, so the English sound track is "a1.1" and the words "s2.0".
        player.setCurrentTracks(new Tracks(ImmutableList.of(group(2, 1, true), sound, words)));
        JSONObject track = state().getJSONArray("sound").getJSONObject(0);
        assertEquals("{\"id\":\"a1.1\",\"at\":1,\"label\":\"\",\"language\":\"en\",\"pid\":257,\"on\":false}", track.toString());
        // Two sound tracks listed; the first is unsupported, so one is playable.
        assertEquals("{\"listed\":2,\"playable\":1}", state().getJSONObject("playable").get("sound").toString());

        call("{\"do\":\"sound\",\"session\":1,\"id\":\"a1.1\"}");
        // Choosing "a1.1" overrides the sound group with its track 1.
        assertEquals(List.of(1), player.getTrackSelectionParameters().overrides.get(sound.mediaTrackGroup).trackIndices);
        call("{\"do\":\"subtitles\",\"session\":1,\"id\":\"s2.0\"}");
        assertFalse(player.getTrackSelectionParameters().disabledTrackTypes.contains(3));
        // A reread turns the words off, then on again 120 ms later.
        call("{\"do\":\"reread\",\"session\":1}");
        assertTrue(player.getTrackSelectionParameters().disabledTrackTypes.contains(3));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(120));
        assertFalse(player.getTrackSelectionParameters().disabledTrackTypes.contains(3));
        // ... but not once another session has begun.
        call("{\"do\":\"reread\",\"session\":1}");
        call(load(2, at("s=200")));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
        // The reread that was pending when session 2 loaded never turns the words back on.
        assertTrue(player.getTrackSelectionParameters().disabledTrackTypes.contains(3));

        call("{\"do\":\"subtitles\",\"session\":2,\"id\":\"s2.0\"}");
        words.trackSelected[0] = true;
        call("{\"do\":\"subtitles\",\"session\":2,\"id\":null}");
        assertEquals(View.GONE, activity.pictureView.getSubtitleView().getVisibility());
        // Even with the track marked as selected, choosing null hides the view and the state
        // reports it off.
        assertEquals(false, state().getJSONArray("subtitles").getJSONObject(0).get("on"));
    }

    @Test
    public void answersOfTheLocalServiceMapToErrors() throws Exception {
        String[][] cases = {
                {"s=500&X-Quanevel-Device-Offline=1", "1009"},
                {"s=404&X-Quanevel-Device-Offline=0", "2"},
                {"s=400&X-Quanevel-Refusal-Code=playback.line_refused", "403"},
                {"s=400&X-Quanevel-Refusal-Code=playback.provider_refused", "451"},
                {"s=500&X-Quanevel-Provider-Silent=yes", "502"},
                {"s=500&X-Quanevel-Provider-Status=503", "503"},
                {"s=456&X-Quanevel-Provider-Status=soon", "456"},
                {"s=404&X-Quanevel-Code=live.some_code", "2"},
        };
        for (int i = 0; i < cases.length; i++) {
            call(load(i + 1, at(cases[i][0])));
            JSONObject sent = state();
            // Example: "s=500&X-Quanevel-Provider-Status=503" is sent as error 503; the message
            // names the case if it fails.
            assertEquals(cases[i][0], Integer.parseInt(cases[i][1]), sent.get("error"));
            // answeredWith is the status digits at characters 2 to 4 of the query, e.g. 456.
            assertEquals(Integer.parseInt(cases[i][0].substring(2, 5)), sent.get("answeredWith"));
        }
        // The last case's code is passed to the page as engineCode.
        assertEquals("live.some_code", state().get("engineCode"));

        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket is closed at once, leaving a port with nothing listening.
            closed = socket.getLocalPort();
        }
        call(load(20, "http://127.0.0.1:" + closed + "/s.m3u8"));
        // The refused connection is sent as error 2 with answeredWith and engineCode null.
        assertEquals("{\"error\":2,\"answeredWith\":null,\"engineCode\":null}",
                new JSONObject(state(), new String[]{"error", "answeredWith", "engineCode"}).toString());
    }

    @Test
    public void otherHostsPlayerCodesAndRenderersMapAsTheBridgeSays() {
        // Sets a session by hand, since this test loads nothing.
        bridge.sessionId = 1;
        // Another host: only its status counts, and only when listed or 500 to 599.
        bridge.onPlayerError(new PlaybackError("x", answer("http://127.0.0.2/a", 404,
                "X-Quanevel-Device-Offline", "1", "X-Quanevel-Code", "live.x"), 2004));
        // Another host's headers are ignored; 404 is used as it stands.
        assertEquals(Integer.valueOf(404), bridge.errorCode);
        assertNull(bridge.engineCode);
        bridge.onPlayerError(new PlaybackError("x", answer("http://127.0.0.2/a", 418), 2004));
        // 418 is neither listed nor in 500 to 599, so it maps to 2.
        assertEquals(Integer.valueOf(2), bridge.errorCode);
        // A local 404 is passed over for a cause under it; answeredWith stays the first status.
        HttpResponseException local = answer("http://LOCALHOST/a", 404, "X-Quanevel-Code", "Live.x");
        // The cause sits on a local host written in upper case, with a 599 from another host under
        // it.
        local.initCause(answer("http://127.0.0.2/a", 599));
        bridge.onPlayerError(new PlaybackError("x", new IOException(local), 2004));
        assertEquals(Integer.valueOf(599), bridge.errorCode);
        assertEquals(Integer.valueOf(404), bridge.answerCode);
        assertNull(bridge.engineCode);

        // Pairs of player error code and the code the bridge sends: 3001 and 4003 give 3, 3003 and
        // 4001 give 4, 2001 gives 2.
        int[][] own = {{3001, 3}, {4003, 3}, {3003, 4}, {4001, 4}, {2001, 2}};
        for (int[] pair : own) {
            bridge.onPlayerError(new PlaybackError("x", null, pair[0]));
            assertEquals(Integer.valueOf(pair[1]), bridge.errorCode);
        }
        // Audio maps to sound, video to picture, text to no area.
        String[][] areas = {{"audio/eac3", "sound"}, {"video/hevc", "picture"}, {"text/vtt", null}};
        for (String[] area : areas) {
            Format format = new Format();
            format.sampleMimeType = area[0];
            bridge.onPlayerError(new RendererFailure("x", null, 4003, 1, format));
            assertEquals(area[1], bridge.failureArea);
        }
        bridge.onPlayerError(new RendererFailure("x", null, 4003, 0, null));
        // A failure with no format has no area.
        assertNull(bridge.failureArea);
    }

    @Test
    public void behindTheLiveWindowGoesBackAtMostTenSecondsInAndPreparesAgain() throws Exception {
        call(load(1, at("s=200")));
        // Default position 45 s gives a position of 10 000 ms; 3 s gives 3 000 ms, the smaller of
        // the two.
        long[][] cases = {{45_000_000L, 10_000L}, {3_000_000L, 3_000L}};
        for (long[] pair : cases) {
            player.timeline.window.defaultPositionUs = pair[0];
            player.stop();
            bridge.onPlayerError(new PlaybackError("behind", null, 1002));
            assertEquals(pair[1], player.getCurrentPosition());
            assertEquals(2, player.getPlaybackState());
            // Recovery sends no error code.
            assertNull(bridge.errorCode);
            // An empty command, used only to wait until state 2 ends.
            call("{}");
        }
    }

    @Test
    public void aLiveWindowEndsAtTheDefaultPositionSeenBeforeAnySeek() throws Exception {
        call(load(1, at("s=200")));
        TimelineWindow window = player.timeline.window;
        window.live = true;
        window.durationUs = 3_600_000_000L;
        window.defaultPositionUs = 3_570_000_000L;
        bridge.sendState();
        // Live duration is sent as -1; seekableTo is the default position, 3570 s.
        assertEquals(3570.0, state().getDouble("seekableTo"), 0);
        assertEquals(-1.0, state().getDouble("duration"), 0);
        window.durationUs = 3_700_000_000L;
        bridge.sendState();
        // The 30 s gap between duration and default position is kept: 3700 - 30 = 3670.
        assertEquals(3670.0, state().getDouble("seekableTo"), 0);
        // A new load forgets the offset; after a seek none is recorded.
        call(load(2, at("s=200")));
        call("{\"do\":\"seek\",\"session\":2,\"to\":5}");
        player.timeline.window.live = true;
        player.timeline.window.durationUs = 3_600_000_000L;
        player.timeline.window.defaultPositionUs = 3_570_000_000L;
        bridge.sendState();
        // After a seek seekableTo is the whole duration, 3600 s.
        assertEquals(3600.0, state().getDouble("seekableTo"), 0);
        player.timeline.window.isSeekable = false;
        bridge.sendState();
        assertEquals(5.0, state().getDouble("seekableFrom"), 0);
        // Not seekable pins both ends to the position, 5 s.
        assertEquals(5.0, state().getDouble("seekableTo"), 0);
    }

    @Test
    public void threeSoundFailuresInTwoSecondsMakeSoundUnplayableUntilATrackIsChosen() throws Exception {
        call(load(1, at("s=200")));
        player.setCurrentTracks(new Tracks(ImmutableList.of(group(1, 2, true))));
        failSound(10_000);
        failSound(11_000);
        int count = Scripts.all.size();
        failSound(12_000);
        // The third failure within two seconds sends exactly one state.
        assertEquals(count + 1, Scripts.all.size());
        assertEquals(0, state().getJSONObject("playable").getJSONObject("sound").get("playable"));
        call("{\"do\":\"sound\",\"session\":1,\"id\":\"a0.1\"}");
        // Choosing a sound track makes both tracks playable again.
        assertEquals(2, state().getJSONObject("playable").getJSONObject("sound").get("playable"));
        // The count starts again two seconds after its first failure.
        failSound(20_000);
        failSound(21_000);
        failSound(22_001);
        // 22001 is 2001 ms past 20000, so the count restarted and holds only that failure.
        assertEquals(1, bridge.soundChangeCount);
        // Nothing is counted while a live play is pending.
        call("{\"do\":\"load\",\"session\":2,\"live\":true,\"address\":\"" + at("s=200") + "\"}");
        failSound(30_000);
        // Loading a new session resets the count, and failures are not counted while the live play
        // is pending.
        assertEquals(0, bridge.soundChangeCount);
    }

    @Test
    public void thePlayerLogHasALinePerEventWithThePosition() throws Exception {
        call(load(1, at("s=200")));
        call("{\"do\":\"seek\",\"session\":1,\"to\":12.5}");
        Format sound = new Format();
        sound.sampleMimeType = "audio/mp4a-latm";
        sound.channelCount = 2;
        TrackGroupInfo group = new TrackGroupInfo(new TrackGroup(1, sound), new boolean[]{true}, new boolean[]{true});
        player.setCurrentTracks(new Tracks(ImmutableList.of(group)));
        failSound(10_000);
        // A wish the page did not make is credited to something outside it.
        player.pause();
        assertTrue(logged("QuanevelShell", "the player was told to pause by something outside the page, a media key or another controller at 12500 ms"));
        assertEquals(Boolean.FALSE, bridge.lastPlayWish);
        ShadowDisplayManager.changeDisplay(0, "w640dp-h360dp");
        ShadowLooper.idleMainLooper();
        // The 404 load makes the player fail, producing the last expected line.
        call(load(2, at("s=404")));
        for (String line : new String[]{"the player is buffering at 0 ms", "the player is ready at 0 ms",
                "the picture moves at 0 ms", "the position jumped from 0 ms to 12500 ms (a seek) at 12500 ms",
                "plays audio/mp4a-latm 2 channels at 12500 ms",
                "the sound decoder failed (1 since the last word): IllegalStateException decoder at 12500 ms",
                "the player is idle at 0 ms", "the display changed from 320x470 at 60.0 Hz to 640x360 at 60.0 Hz while the player is ready at 12500 ms",
                "the player failed: ERROR_CODE_IO_BAD_HTTP_STATUS Source error at 0 ms"}) {
            // Every line is looked up under the player log tag.
            assertTrue(line, logged("Vistacast", line));
        }
    }

    @Test
    public void theScreenStaysOnUntilToldOrThePlayerGoesIdle() throws Exception {
        shell.keepTheScreenOn(true);
        // 128 is the window flag that keepTheScreenOn sets; the WebView keeps the screen on as
        // well.
        assertTrue((activity.getWindow().getAttributes().flags & 128) != 0);
        assertTrue(activity.web.getKeepScreenOn());
        // Turned on directly, so the log can show it still had the screen on.
        activity.pictureView.setKeepScreenOn(true);
        shell.keepTheScreenOn(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & 128);
        assertFalse(activity.web.getKeepScreenOn() || activity.pictureView.getKeepScreenOn());
        // Turning off clears every view, after logging the class of each view that still had it
        // on.
        assertTrue(logged("QuanevelShell", "the set may sleep again; these views still kept it awake: ui.PacketBuffer, android.webkit.WebView"));
        shell.keepTheScreenOn(true);
        call(load(1, at("s=404")));
        // A failed load drops the flag even though the page asked to keep the screen on.
        assertEquals(0, activity.getWindow().getAttributes().flags & 128);
    }

    @Test
    public void goingOutOfSightPausesThePlayAndTellsThePage() throws Exception {
        call(load(1, at("s=200")));
        assertTrue(Scripts.all.stream().noneMatch(script -> script.contains("visibility")));
        // Pause and stop act as the viewer leaving the application.
        controller.pause().stop();
        assertFalse(player.getPlayWhenReady());
        assertEquals(Boolean.FALSE, bridge.lastPlayWish);
        assertTrue(logged("QuanevelShell", "the player was told to pause by the viewer leaving the application at 0 ms"));
        assertEquals(true, state().get("paused"));
        // The visibility event is the newest script, with hidden true.
        assertTrue(last().endsWith("{detail:{hidden:true}}))"));
        controller.start();
        assertTrue(last().endsWith("{detail:{hidden:false}}))"));
        // Back to resumed, so the teardown's pause, stop and destroy start from there.
        controller.resume();
    }

    @Test
    public void leavingStopsTheTickerAndReleasesThePlayer() throws Exception {
        call(load(1, at("s=200")));
        activity.finish();
        controller.pause().stop().destroy();
        int count = Scripts.all.size();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3));
        // The ticker sent nothing in the 3 s after destroy.
        assertEquals(count, Scripts.all.size());
        assertEquals(0, bridge.sessionId);
        assertTrue(player.released && player.listeners.isEmpty() && player.items.isEmpty());
        // The playback thread has ended.
        assertFalse(player.internal.playbackLooper.getThread().isAlive());
    }
}
