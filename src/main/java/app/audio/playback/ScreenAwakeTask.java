/*
 * Applies one screen change, chosen by the mode it is built with. In mode 0 it sets or clears the
 * window's keep-screen-on flag. Clearing the flag also walks the whole view tree, switches off
 * keep-screen-on wherever a view still holds it, and logs which views did. Any other mode sends
 * the page a visibility event through the web view from the shell's provider.
 */
package app.audio.playback;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import app.quanevel.tv.Shell;

import kotlin.collections.ArrayDeque;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Mode 0 keeps the screen awake or lets it sleep again; any other mode tells the page whether the shell is hidden.
 */
public final class ScreenAwakeTask implements Runnable {

    public final int mode;

    public final Shell shell;

    public final boolean keepOn;

    public ScreenAwakeTask(Shell shell, boolean keepOn, int mode) {
        this.mode = mode;
        this.shell = shell;
        this.keepOn = keepOn;
    }

    @Override
    public final void run() {
        // Only 0 has its own branch; every other value is treated as the visibility event.
        switch (mode) {
            case 0 -> {
                Activity activity = shell.activity;
                // The window's keep-screen-on flag is read before and after the change
                // so only an actual change is logged.
                boolean awake = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
                if (keepOn) {
                    // Setting keep-on also marks the web view, so both the window flag and that
                    // view hold the screen awake.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ((WebView) shell.webViewProvider.invoke()).setKeepScreenOn(true);
                } else {
                    // Clearing the window flag alone would leave any view with keep-screen-on set
                    // still holding the screen awake, hence the walk below.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // Clears keep-screen-on on every view below the decor view, breadth first.
                    View rootView = activity.getWindow().getDecorView();
                    Intrinsics.checkNotNullExpressionValue(rootView, "getDecorView(...)");

                    List<String> retained = new ArrayList<>();

                    // Adding at the end and taking from the front makes this a first-in, first-out
                    // queue, so the views are visited level by level.
                    ArrayDeque<View> deque = new ArrayDeque<>();
                    deque.addLast(rootView);
                    while (!deque.isEmpty()) {
                        View view = deque.removeFirst();
                        if (view.getKeepScreenOn()) {
                            String viewName = view.getClass().getName();
                            // The class name is recorded before the flag is cleared, so the log
                            // lists each view that had it; two views of one class appear twice.
                            retained.add(viewName);
                            view.setKeepScreenOn(false);
                        }
                        if (view instanceof ViewGroup viewGroup) {
                            int childCount = viewGroup.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = viewGroup.getChildAt(i);
                                Intrinsics.checkNotNullExpressionValue(child, "getChildAt(...)");
                                deque.addLast(child);
                            }
                        }
                    }
                    if (!retained.isEmpty()) {
                        Log.i(
                            "QuanevelShell",
                            "the set may sleep again; these views still kept it awake: "
                                + android.text.TextUtils.join(", ", retained)
                        );
                    }
                }
                boolean awakeAfter = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
                // Only the window flag is compared, so a repeated call with the same keepOn logs
                // nothing, even when some views were cleared.
                if (awakeAfter != awake) {
                    Log.i(
                        "QuanevelShell",
                        keepOn ? "the screen is kept awake" : "the screen may sleep again"
                    );
                }
            }
            // hidden is the inverse of keepOn: a task built with keepOn false dispatches detail
            // {hidden:true}.
            default -> {
                ((WebView) shell.webViewProvider.invoke()).evaluateJavascript(
                    "window.dispatchEvent(new CustomEvent('quanevel-shell-visibility',{detail:{hidden:"
                        + !keepOn + "}}))",
                    null
                );
            }
        }
    }
}
