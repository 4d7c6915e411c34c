package app.dispatch;

import android.os.Handler;
import android.os.Message;

/** A handler that EventBuffer posts its work to. */
public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public final Note obtain(int what, Object payload) {
        return new Note(handler.obtainMessage(what, payload));
    }

    /** A message obtained but not yet sent. */
    public static final class Note {
        public final Message message;

        public Note(Message message) {
            this.message = message;
        }

        public final void send() {
            message.sendToTarget();
        }
    }
}
