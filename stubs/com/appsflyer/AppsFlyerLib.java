/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: what reflection/AppsFlyerReflectUtil calls by name
 * and what the first commit's AppsFlyerLib$2 uses. The AppsFlyer uid is one the stand-in makes once
 * per install and keeps; tracking is written to the log.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String PREFS = "appsflyer-data";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    static AppsFlyerConversionListener ˋॱ;
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener) {
        this.devKey = devKey;
        ˋॱ = listener;
        return this;
    }

    public void startTracking(Application application) {
        Log.i("AppsFlyerStub", "startTracking devKey=" + devKey + " uid=" + getAppsFlyerUID(application));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    static void access$3200(Map<String, String> attributionData) {
        if (ˋॱ != null) {
            ˋॱ.onAppOpenAttribution(attributionData);
        }
    }

    static void access$4300(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
