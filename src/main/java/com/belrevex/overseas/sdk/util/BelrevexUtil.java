package com.belrevex.overseas.sdk.util;

import android.os.Build;
import android.view.WindowManager;

/**
 * Window helpers for the float button.
 */
public class BelrevexUtil {
    /** The overlay window type this Android version accepts for an app's floating view. */
    public static void setFloatViewWindowType(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }
}
