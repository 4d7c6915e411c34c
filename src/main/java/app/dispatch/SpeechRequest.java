package app.dispatch;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import app.audio.playback.TvPlaybackController;
import app.quanevel.tv.Shell;
import app.quanevel.tv.TvActivity;

import kotlin.jvm.functions.Function0;

/**
 * 14 opens the keyboard on the page, 15 finishes the activity, 16 runs a block, 17 loads the home
 * page again so the page reads the restarted engine.
 */
public final class SpeechRequest implements Runnable {
    public final int kind;
    public final Object target;

    public SpeechRequest(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 14: {
                TvPlaybackController controller = (TvPlaybackController) target;
                WebView web = (WebView) controller.webViewProvider.invoke();
                web.requestFocus();
                InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Posted so the keyboard is asked for once the focus has reached the page.
                web.post(new DispatchTask(26, imm, web));
                return;
            }
            case 15:
                ((Shell) target).activity.finish();
                return;
            case 16:
                ((Function0<?>) target).invoke();
                return;
            default:
                ((TvActivity) target).loadHomePage();
        }
    }
}
