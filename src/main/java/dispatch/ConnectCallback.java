/*
 * A billing connection listener that answers the page request numbered ask once setup finishes,
 * passing on the outcome's code.
 */
package dispatch;

import app.audio.playback.BillingBridge;

import billing.ConnectionListener;
import billing.Outcome;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the page's "connect" once the billing client has connected.
 */
public final class ConnectCallback implements ConnectionListener {
    public final int ask;
    public final BillingBridge bridge;

    /** kind is always 3. */
    public ConnectCallback(int ask, int kind, BillingBridge bridge) {
        this.ask = ask;
        this.bridge = bridge;
    }

    @Override
    public void setupFinished(Outcome result) {
        try {
            // The environment is always "unknown"; because the code comes from the outcome, a
            // failed setup is answered too.
            JSONObject payload = new JSONObject().put("environment", "unknown");
            bridge.sendToPage(ask, BillingBridge.billingResultCode(result), payload);
        } catch (JSONException e) {
            // A fixed name and string value cannot make put fail, so the checked exception is
            // rethrown as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
