// The start: plays the page's part. It starts TvActivity under Robolectric with the engine stand-in
// (stubs/engine) as the set's native library folder, replays page calls from a file, one a line
// ("method argument..."), on QuanevelShell, and prints each answer, each script the shell runs on the
// web view and the app's log lines. It asserts nothing and is not part of the test run.
package app.quanevel.tv;

import android.webkit.ValueCallback;

import app.audio.playback.BackgroundWorker;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageStandIn.PrintingWebView.class)
public final class PageStandIn {

    /** A web view that prints each script the shell runs on it. */
    @Implements(WebView.class)
    public static final class PrintingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            System.out.println("script: " + script);
            super.evaluateJavascript(script, callback);
        }
    }

    public static void main(String[] args) {
        System.setProperty("calls", args[0]);
        System.exit(JUnitCore.runClasses(PageStandIn.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            new File(System.getProperty("engine", "stubs/engine")).getAbsolutePath();
        ActivityController<TvActivity> controller = Robolectric.buildActivity(TvActivity.class).setup();
        TvActivity activity = controller.get();
        Shell shell = activity.shell;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) continue;
            String[] call = line.trim().split("\\s+", 2);
            for (Method method : Shell.class.getMethods()) {
                if (!method.getName().equals(call[0])) continue;
                // One parameter takes the rest of the line; several take its words in turn.
                Object[] arguments = new Object[method.getParameterCount()];
                String rest = call.length > 1 ? call[1] : "";
                String[] words = arguments.length > 1 ? rest.split("\\s+", arguments.length) : new String[]{rest};
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = method.getParameterTypes()[i] == boolean.class ? Boolean.valueOf(words[i]) : words[i];
                }
                System.out.println("> " + line);
                Object answer = method.invoke(shell, arguments);
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
                if (method.getReturnType() != void.class) System.out.println("answer: " + answer);
            }
        }
        // Leaving the app tears the player, billing and the engine down.
        activity.finish();
        controller.pause().stop().destroy();
        BackgroundWorker.worker.shutdown();
        BackgroundWorker.worker.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS);
    }
}
