package com.belrevex.overseas.sdk.module.googlefirebase;

import android.app.Activity;

import com.belrevex.overseas.sdk.util.LogUtil;

/**
 * The Google Firebase hook HLSdk.init starts once per process. No Firebase library is packaged
 * with this SDK, so it only records that the hook ran.
 */
public class GoogleFirebase {
    private static GoogleFirebase instance;

    private GoogleFirebase(Activity activity) {
        LogUtil.print("GoogleFirebase init: " + activity.getPackageName());
    }

    public static synchronized GoogleFirebase getInstance(Activity activity) {
        if (instance == null) {
            instance = new GoogleFirebase(activity);
        }
        return instance;
    }
}
