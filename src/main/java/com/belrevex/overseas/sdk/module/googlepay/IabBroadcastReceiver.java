/*
 * Forwards any broadcast it is registered for to one listener and ignores the intent's contents,
 * so the listener only learns that something arrived and must ask the billing service itself what
 * changed.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the billing service's purchases-updated broadcast on to its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed and makes the receiver a no-op.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
