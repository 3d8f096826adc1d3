package com.belrevex.overseas.sdk.util;

import android.util.Log;

/**
 * SDK log helper. print goes out only in debug mode (set from the server's init data); errors and
 * event logs always go out.
 */
public class LogUtil {
    private static final String TAG = "BelrevexSDK";
    private static final String EVENT_TAG = "BelrevexEvent";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void print(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logEvent(String msg) {
        Log.i(EVENT_TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
