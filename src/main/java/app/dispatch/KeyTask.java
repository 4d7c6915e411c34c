/*
 * Runs script in the WebView that the Shell's provider returns, so the page sees a key press that
 * comes from native code.
 */
package app.dispatch;

import android.webkit.WebView;

import app.quanevel.tv.Shell;

/** Kind 6 hands a key to the page as a keydown and a keyup keyboard event. */
public final class KeyTask implements Runnable {
    public final Shell shell;
    public final String key;
    public final int keyCode;

    public KeyTask(Shell shell, String key, int keyCode, int kind) {
        this.shell = shell;
        this.key = key;
        this.keyCode = keyCode;
    }

    @Override
    public final void run() {
        // Both events share one init object, with which equal to keyCode; when nothing is focused
        // they go to the document, and bubbles and cancelable let outer page handlers see or
        // cancel them.
        String init = "{key:'" + key + "',keyCode:" + keyCode + ",which:" + keyCode + ",bubbles:true,cancelable:true}";
        ((WebView) shell.webViewProvider.invoke()).evaluateJavascript(
            "(document.activeElement||document).dispatchEvent(new KeyboardEvent('keydown'," + init + "));"
                + "(document.activeElement||document).dispatchEvent(new KeyboardEvent('keyup'," + init + "))",
            null);
    }
}
