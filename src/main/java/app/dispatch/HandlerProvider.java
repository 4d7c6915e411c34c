package app.dispatch;

import android.os.Handler;
import android.os.Looper;

/** Makes the handlers of an EventBuffer on the given loopers. */
public class HandlerProvider {

    public HandlerWrapper create(Looper looper, Handler.Callback callback) {
        return new HandlerWrapper(new Handler(looper, callback));
    }
}
