package com.belrevex.overseas.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A per-install device id: made once on the first sync, kept in preferences, and read back on
 * every later start.
 */
public class OpenUDID_manager {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";
    private static String openUDID;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        openUDID = prefs.getString(KEY, null);
        if (openUDID == null) {
            openUDID = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, openUDID).apply();
        }
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
