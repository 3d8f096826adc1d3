/* Stand-in for the Adjust SDK's Adjust entry points: what it is given is written to the log. */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    static final String TAG = "AdjustStub";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment
                + " logLevel=" + adjustConfig.logLevel);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "trackEvent before onCreate, dropped: " + event);
            return;
        }
        Log.i(TAG, "trackEvent " + event);
    }
}
