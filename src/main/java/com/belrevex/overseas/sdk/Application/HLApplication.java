/*
 * Application base that records the application context in a static field and starts the optional
 * Adjust and AppsFlyer helpers when their getInstance returns non-null. It then applies a language
 * saved in the "belrevex_language" preferences to the app's resources. onAppCreate is public and
 * static, so an app with its own Application class can call it directly.
 */
package com.belrevex.overseas.sdk.Application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;

import java.util.Locale;

/**
 * 如果游戏开发者在AndroidManifest.xml中release需要重写application,需要继承HLApplication
 */
public class HLApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        onAppCreate(this);
        setLanguage();
    }

    public static void onAppCreate(Application application) {
        // Set first so the static context is available before either third-party start call runs.
        appContext = application;
        // Initialize Adjust, if Adjust not released,not initialize
        if (AdjustReflectUtil.getInstance() != null) {
            AdjustReflectUtil.getInstance().Adjust_OnCreate(appContext);
            // Registered only in this branch, so without an Adjust instance no lifecycle callbacks
            // are added.
            application.registerActivityLifecycleCallbacks(new AdjustReflectUtil.AdjustLifecycleCallbacks());
        }

        // Initialize AppsFlyer, if AppsFlyer not released,not initialize
        if (AppsFlyerReflectUtil.getInstance() != null) {
            AppsFlyerReflectUtil.getInstance().start(application);
        }
    }

    /**
     * 设置游戏语言
     */
    private void setLanguage() {
        SharedPreferences hlSharedPreferences = getSharedPreferences("belrevex_language", Context.MODE_PRIVATE);
        String language = hlSharedPreferences.getString("hl_language", "");
        Locale myLocale;
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // An empty or unset value leaves the system locale untouched.
        if (!TextUtils.isEmpty(language)) {
            if (language.contains("zh")) {
                // Takes the text after the first dash: "zh-TW" gives country "TW". A value with no
                // dash gives indexOf -1, so the whole string becomes the country.
                String country = language.substring(language.indexOf("-") + 1);
                myLocale = new Locale("zh", country);
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
            } else {
                myLocale = new Locale(language);
                conf.locale = myLocale;
                res.updateConfiguration(conf, dm);
            }

        }
    }
}
