package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel layer's saved values, in the "belrevex_language" preferences file that also holds
 * the player's language (hl_language).
 */
public class PreferencesUtils {
    private static final String PREFS = "belrevex_language";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
