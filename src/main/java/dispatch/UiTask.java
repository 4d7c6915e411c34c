package dispatch;

import app.audio.playback.BillingBridge;

import billing.FlowParams;
import billing.Outcome;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Billing work that must run on the UI thread: 4 opens the store's subscriptions page, 5 launches
 * the purchase flow.
 */
public final class UiTask implements Runnable {
    public final BillingBridge bridge;
    public final Object argument;
    public final int ask;
    public final int kind;

    public UiTask(BillingBridge bridge, Uri page, int ask, int kind) {
        this.bridge = bridge;
        this.argument = page;
        this.ask = ask;
        this.kind = kind;
    }

    public UiTask(BillingBridge bridge, int ask, FlowParams flow, int kind) {
        this.bridge = bridge;
        this.argument = flow;
        this.ask = ask;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            try {
                bridge.activity.startActivity(new Intent(Intent.ACTION_VIEW, (Uri) argument));
                BillingBridge.replyWithCode(bridge, ask, "ok");
            } catch (ActivityNotFoundException e) {
                BillingBridge.replyWithCode(bridge, ask, "unavailable");
            }
        } else {
            // The outcome of a flow that started arrives later as a purchase update; only a flow
            // that could not start is answered here.
            Outcome outcome = bridge.getClient().launchBillingFlow(bridge.activity, (FlowParams) argument);
            if (outcome.a != 0) {
                BillingBridge.replyWithCode(bridge, ask, BillingBridge.billingResultCode(outcome));
            }
        }
    }
}
