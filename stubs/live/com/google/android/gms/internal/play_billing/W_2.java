// Stand-in for Play billing's query time-out task: only what the app calls.
package com.google.android.gms.internal.play_billing;

import billing.ResponseListener;
import billing.StoreClient;

public final class W_2 implements Runnable {
    public W_2(int kind, StoreClient client, ResponseListener listener) {
    }

    /** The stand-in's queries end at once, so this never runs. */
    @Override
    public void run() {
    }
}
