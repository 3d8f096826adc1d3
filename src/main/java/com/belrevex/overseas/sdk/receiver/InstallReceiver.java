/*
 * Passes each incoming broadcast to Adjust's referrer receiver, which AdjustReflectUtil loads by
 * name at call time. Before that, it adds the include-stopped-packages flag to the intent and logs
 * the arrival.
 */
package com.belrevex.overseas.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.util.LogUtil;

/**
 * Receives the install referrer broadcast and forwards it to Adjust.
 */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        LogUtil.logEvent("InstallReceiver onReceive");
        AdjustReflectUtil.AdjustReferrerReceiver_onReceive(context,intent);
    }
}
