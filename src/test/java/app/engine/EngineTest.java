package app.engine;

import static org.junit.Assert.*;

import android.app.Application;
import app.audio.playback.BackgroundWorker;
import app.quanevel.tv.Shell;
import app.quanevel.tv.TvActivity;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public final class EngineTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    static final String HOME = "https://appassets.androidplatform.net/tv/index.html";
    Application app;
    File pidFile;
    ActivityController<TvActivity> controller;
    final List<Process> spawned = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pidFile = new File(app.getFilesDir(), "quanevel-engine.pid");
        BackgroundWorker.sharedEngine = null;
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.get().finish();
            controller.pause().stop().destroy();
            BackgroundWorker.worker.submit(() -> {}).get(20, TimeUnit.SECONDS);
        }
        spawned.forEach(Process::destroyForcibly);
    }

    Shell start(String engineDir) {
        app.getApplicationInfo().nativeLibraryDir = engineDir;
        controller = Robolectric.buildActivity(TvActivity.class).setup();
        return controller.get().shell;
    }

    String script(String body) throws Exception {
        File dir = temp.newFolder();
        File file = new File(dir, "libplayovaengine.so");
        Files.writeString(file.toPath(), body);
        assertTrue(file.setExecutable(true));
        return dir.getPath();
    }

    static String read(File file) throws Exception {
        return Files.readString(file.toPath()).trim();
    }

    static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    int enginePid() throws Exception {
        return Integer.parseInt(read(pidFile));
    }

    @Test
    public void startsTheEngineBesideTheAppAndStopsItWhenTheAppFinishes() throws Exception {
        Shell shell = start(new File("stubs/engine").getAbsolutePath());
        until(() -> !shell.engine().equals("{}"));
        JSONObject state = new JSONObject(shell.engine());
        assertEquals("http://127.0.0.1:8765", state.getString("origin"));
        assertEquals(read(new File(app.getFilesDir(), "quanevel/api_token")), state.getString("token"));
        assertEquals("", shell.engineTrouble());
        int pid = enginePid();
        assertTrue(read(new File("/proc/" + pid + "/cmdline")).endsWith("libplayovaengine.so\0--port\u00008765"));
        until(() -> ShadowLog.getLogsForTag("QuanevelEngine").stream()
            .anyMatch(line -> line.msg.equals("engine stand-in listening on 127.0.0.1:8765")));

        String first = shell.engine();
        controller.get().startEngine();
        assertEquals(first, shell.engine());
        assertEquals(pid, enginePid());

        controller.get().finish();
        controller.pause().stop().destroy();
        BackgroundWorker.worker.submit(() -> {}).get(20, TimeUnit.SECONDS);
        controller = null;
        assertFalse(pidFile.exists());
        until(() -> !ProcessHandle.of(pid).isPresent());
    }

    @Test
    public void anEngineThatStopsByItselfStartsAgainAndThePageReloadsUnlessTheAppFinishes() throws Exception {
        Shell shell = start(new File("stubs/engine").getAbsolutePath());
        until(() -> !shell.engine().equals("{}"));
        String first = shell.engine();
        TvActivity activity = controller.get();
        activity.web.loadUrl("about:blank");
        ProcessHandle.of(enginePid()).get().destroy();
        until(() -> !shell.engine().equals(first) && !shell.engine().equals("{}"));
        until(() -> {
            ShadowLooper.idleMainLooper();
            return HOME.equals(Shadows.shadowOf(activity.web).getLastLoadedUrl());
        });
        assertEquals("", shell.engineTrouble());
        assertEquals(1, activity.restartsLeft);

        activity.finish();
        int pid = enginePid();
        ProcessHandle.of(pid).get().destroy();
        Thread.sleep(1000);
        assertEquals(pid, enginePid());
    }

    @Test
    public void noEngineFileAnswersMissingAndStartingAgainClearsTheTroubleAtOnce() throws Exception {
        File dir = temp.newFolder();
        Shell shell = start(dir.getPath());
        until(() -> shell.engineTrouble().equals("engine.missing"));
        assertEquals("{}", shell.engine());

        Files.copy(new File("stubs/engine/libplayovaengine.so").toPath(), dir.toPath().resolve("libplayovaengine.so"));
        shell.startTheEngineAgain();
        assertEquals("", shell.engineTrouble());
        until(() -> !shell.engine().equals("{}"));
    }

    @Test
    public void restartsOnlyOnceAfterEachGoodStartAndAnEngineWithoutItsKeyWouldNotStart() throws Exception {
        Shell shell = start(script("#!/bin/sh\necho run >> runs\n[ $(wc -l < runs) -gt 2 ] && exit 3\n"
            + "echo key$(wc -l < runs) > api_token\nsleep 1\nrm api_token"));
        until(() -> shell.engineTrouble().equals("engine.would_not_start"));
        Thread.sleep(1500);
        assertEquals("run\nrun\nrun", read(new File(app.getFilesDir(), "quanevel/runs")));
        assertEquals("{}", shell.engine());
        assertEquals(0, controller.get().restartsLeft);
        assertFalse(pidFile.exists());
    }

    @Test
    public void triesPort8765ThenAFreeOneAndRunsInTheDataFolderWithItsEnvironment() throws Exception {
        String dir = script("#!/bin/sh\necho \"$*|$PWD|$IPTV_DATA_DIR|$LD_LIBRARY_PATH|$QUANEVEL_STORE_PLATFORM\" > seen\n"
            + "echo k > api_token\nexec sleep 30");
        app.getApplicationInfo().nativeLibraryDir = dir;
        EngineLauncher launcher = new EngineLauncher(app);
        File data = new File(app.getFilesDir(), "quanevel").getCanonicalFile();
        try (ServerSocket held = new ServerSocket(8765, 1, InetAddress.getByName("127.0.0.1"))) {
            Map<String, String> answer = launcher.start();
            String port = answer.get("origin").replace("http://127.0.0.1:", "");
            assertNotEquals("8765", port);
            assertEquals("k", answer.get("token"));
            assertEquals("--port " + port + "|" + data + "|" + data + "|" + dir + "|android_tv", read(new File(data, "seen")));
        } finally {
            launcher.stop();
        }
    }

    @Test
    public void aPidFileLeftBehindEndsOnlyAnEngineAndGoesEitherWay() throws Exception {
        app.getApplicationInfo().nativeLibraryDir = script("#!/nonexistent/sh\n");
        EngineLauncher launcher = new EngineLauncher(app);
        Process other = new ProcessBuilder("sleep", "30").start();
        Process engine = new ProcessBuilder("sh", "-c", "read x", "libplayovaengine.so").start();
        spawned.add(other);
        spawned.add(engine);
        for (Process left : spawned) {
            Files.writeString(pidFile.toPath(), " " + left.pid() + "\n");
            try {
                launcher.start();
                fail();
            } catch (EngineException expected) {
                assertEquals("engine.would_not_start", expected.code);
            }
            assertFalse(pidFile.exists());
        }
        assertFalse(ShadowProcess.wasKilled((int) other.pid()));
        assertTrue(ShadowProcess.wasKilled((int) engine.pid()));
    }
}
