package app.quanevel.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.audio.playback.BackgroundWorker;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Build and start: the app starts on its page, with the engine stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class BuildAndStartTest {
    @Test
    public void theAppLoadsItsPageAndAnswersTheEnginesOrigin() throws Exception {
        // Clears any engine a previous test left, so this start launches its own.
        BackgroundWorker.sharedEngine = null;
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            new File("stubs/engine").getAbsolutePath();
        ActivityController<TvActivity> started = Robolectric.buildActivity(TvActivity.class).setup();
        TvActivity activity = started.get();
        try {
            assertEquals("https://appassets.androidplatform.net/tv/index.html",
                shadowOf(activity.web).getLastLoadedUrl());
            Shell shell = activity.shell;
            for (int i = 0; i < 300 && shell.engine().equals("{}") && shell.engineTrouble().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals("", shell.engineTrouble());
            String origin = new JSONObject(shell.engine()).getString("origin");
            assertEquals(true, origin.matches("http://127\\.0\\.0\\.1:\\d+"));
        } finally {
            activity.finish();
            started.pause().stop().destroy();
            // Waits for the engine's stop, posted by the destroy.
            BackgroundWorker.worker.submit(() -> {}).get(15, TimeUnit.SECONDS);
        }
    }
}
