/*
 * Drives the Adjust attribution SDK entirely through reflection. getInstance loads the Adjust
 * classes and reads the app token from the package's third-party settings, returning null when
 * either is missing. Adjust_OnCreate then builds and registers the config, Adjust_trackEvent sends
 * events with optional revenue and callback parameters, and AdjustLifecycleCallbacks forwards
 * activity resume and pause. All of these share the static class references that getInstance
 * fills, so getInstance must run first.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

/**
 * Adjust 专用工具类
 */
public class AdjustReflectUtil {

    /**
     * These keys are looked up in the params map given to Adjust_trackEvent. Each one present is
     * copied onto the event as a callback parameter under the same name.
     */
    public static final String KEY_BI_DEVICE_ID = "bi_device_id";
    public static final String KEY_GPS_ADID = "bi_gps_adid";
    public static final String KEY_UID = "uid";

    /**
     * Filled by getInstance and read by every other member, including the nested lifecycle
     * callbacks. Stays null until a lookup succeeds.
     */
    private static Class Class_adjust;
    private static Class Class_AdjustConfig;
    private static Class Class_AdjustEvent;
    /**
     * Used only to build the VERBOSE log level in debug mode, and not part of the null check in
     * getInstance.
     */
    private static Class Class_LogLevel;

    /**
     * Passed as the app token argument of the AdjustConfig constructor in Adjust_OnCreate.
     */
    private static String appToken = null;
    private static AdjustReflectUtil instance;

    private AdjustReflectUtil() {

    }

    public static AdjustReflectUtil getInstance() {
        if (instance == null) {
            instance = new AdjustReflectUtil();
            try {
                Class_adjust = Class.forName("com.adjust.sdk.Adjust");
                Class_AdjustConfig = Class.forName("com.adjust.sdk.AdjustConfig");
                Class_AdjustEvent = Class.forName("com.adjust.sdk.AdjustEvent");
                Class_LogLevel = Class.forName("com.adjust.sdk.LogLevel");
                appToken = BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_appToken");
                //未配置ADJUST_appToken时回退到appToken
                if (TextUtils.isEmpty(appToken)){
                    appToken = BuildPackageInfo.getInstance().getThirdInfo().get("appToken");
                }
            } catch (Exception e) {
                LogUtil.print("无Adjust模块");
            }
        }
        // Checked on every call, not only the first. If any required class or the token is
        // missing, the cached instance is discarded and null is returned, so the next call repeats
        // the lookup.
        if (Class_adjust == null || Class_AdjustConfig == null || Class_AdjustEvent == null || TextUtils.isEmpty(appToken)) {
            instance = null;
        }
        return instance;
    }

    /**
     *  反射AdjustConfig并调用onCreate()方法
     */
    public void Adjust_OnCreate(Context context) {
        try {
            Constructor AdjustConfigCons = Class_AdjustConfig.getConstructor(new Class[]{Context.class, String.class, String.class});
            // Holds the name of a static field on AdjustConfig, not the environment value itself.
            // It switches to the sandbox field name when ADJUST_debug parses as true, as "true" or
            // "TRUE" do; a missing or any other value keeps production.
            String ENVIRONMENT = "ENVIRONMENT_PRODUCTION";
            if (BuildPackageInfo.getInstance() != null && BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_debug")!=null&&Boolean.parseBoolean(BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_debug"))){
                ENVIRONMENT = "ENVIRONMENT_SANDBOX";
            }
            // Reads the chosen static field; its string form is then passed as the environment
            // argument of the constructor.
            Object adjust_ENVIRONMENT_PRODUCTION = Class_AdjustConfig.getField(ENVIRONMENT).get(Class_AdjustConfig);
            Method onCreate = Class_adjust.getMethod("onCreate", Class_AdjustConfig);
            Object adjustConfig = AdjustConfigCons.newInstance(context, appToken, adjust_ENVIRONMENT_PRODUCTION.toString());

            // Enable adjust verbose logging in debug mode
            if (BuildPackageInfo.getInstance() != null && BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_debug")!=null&&Boolean.parseBoolean(BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_debug"))){
                Method setLogLevel = Class_AdjustConfig.getMethod("setLogLevel", Class_LogLevel);
                String VERBOSE = "VERBOSE";
                // Resolves the enum constant by name from the reflectively loaded LogLevel class.
                // The log level is set before onCreate so the registered config already carries
                // it.
                Object verbose = Enum.valueOf(Class_LogLevel, VERBOSE);
                setLogLevel.invoke(adjustConfig, verbose);
            }
            onCreate.invoke(null, adjustConfig);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the receiver can call it without getInstance. On each call it loads the referrer
     * receiver class, creates a fresh instance with the no-argument constructor and hands it the
     * broadcast.
     */
    public static void AdjustReferrerReceiver_onReceive(Context context, Intent intent) {
        try {
            Class<?> Class_AdjustReferrerReceiver = Class.forName("com.adjust.sdk.AdjustReferrerReceiver");
            Method onReceive = Class_AdjustReferrerReceiver.getDeclaredMethod("onReceive",Context.class,Intent.class);
            onReceive.invoke(Class_AdjustReferrerReceiver.newInstance(),context,intent);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when eventToken is empty. Otherwise it creates an AdjustEvent from the token,
     * attaches revenue and the three known callback keys when params is non-empty, then calls the
     * static trackEvent. Keys other than amount, currency and the KEY constants are ignored.
     */
    public void Adjust_trackEvent(String eventToken, TreeMap<String, String> params) {
        LogUtil.print("Adjust_trackEvent开始");
        try {
            if(!TextUtils.isEmpty(eventToken)){
                Constructor adjustEventConstructor = Class_AdjustEvent.getConstructor(new Class[]{String.class});
                Object adjustEvent = adjustEventConstructor.newInstance(eventToken);
                if (params != null && !params.isEmpty()) {
                    // Revenue needs both amount and currency to be non-empty; for example, amount
                    // "4.99" with currency "USD" becomes setRevenue(4.99, "USD"). A non-numeric
                    // amount throws in parseDouble and is caught here, so the event is still
                    // tracked, just without revenue.
                    if (params.containsKey("amount") && params.containsKey("currency")
                            && !TextUtils.isEmpty(params.get("amount")) && !TextUtils.isEmpty(params.get("currency"))) {
                        try {
                            eventSetRevenue(adjustEvent,Double.parseDouble(params.get("amount")), params.get("currency"));
                        } catch (Exception e) {
                            LogUtil.print("adjust上报支付数据错误");
                            e.printStackTrace();
                        }
                    }
                    // Each callback parameter has its own try block, so one failure stops neither
                    // the others nor the tracking call.
                    if (params.containsKey(AdjustReflectUtil.KEY_GPS_ADID)) {
                        try {
                            eventAddCallbackParameter(adjustEvent,AdjustReflectUtil.KEY_GPS_ADID,params.get(AdjustReflectUtil.KEY_GPS_ADID));
                        } catch (Exception e) {
                            LogUtil.print("adjust上报支付callback数据错误");
                            e.printStackTrace();
                        }
                    }

                    if (params.containsKey(AdjustReflectUtil.KEY_BI_DEVICE_ID)) {
                        try {
                            eventAddCallbackParameter(adjustEvent,AdjustReflectUtil.KEY_BI_DEVICE_ID,params.get(AdjustReflectUtil.KEY_BI_DEVICE_ID));
                        } catch (Exception e) {
                            LogUtil.print("adjust上报支付callback数据错误");
                            e.printStackTrace();
                        }
                    }

                    if (params.containsKey(AdjustReflectUtil.KEY_UID)) {
                        try {
                            eventAddCallbackParameter(adjustEvent,AdjustReflectUtil.KEY_UID,params.get(AdjustReflectUtil.KEY_UID));
                        } catch (Exception e) {
                            LogUtil.print("adjust上报支付callback数据错误");
                            e.printStackTrace();
                        }
                    }
                }
                // Reached even when params is null or empty, in which case the event carries only
                // its token.
                Method trackEvent = Class_adjust.getMethod("trackEvent", Class_AdjustEvent);
                trackEvent.invoke(null, adjustEvent);
            }
        } catch (NoSuchMethodException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.print("adjust上报数据错误");
            e.printStackTrace();
        }
    }

    /**
     * 反射事件的setRevenue()方法
     */
    private void eventSetRevenue(Object adjustEvent, Double revenue, String currency) {
        try {
            Method setRevenue = Class_AdjustEvent.getMethod("setRevenue", double.class, String.class);
            setRevenue.invoke(adjustEvent, revenue, currency);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射事件的AddCallbackParameter()方法
     */

    private void eventAddCallbackParameter(Object adjustEvent, String paramKey, String paramValue) {
        try {
            Method addCallbackParameter = Class_AdjustEvent.getMethod("addCallbackParameter", String.class, String.class);
            addCallbackParameter.invoke(adjustEvent, paramKey, paramValue);
            LogUtil.print("eventAddCallbackParameter:" + paramKey + " = " + paramValue);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * adjust的生命周期接入管理类
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Only resume and pause are forwarded; the other callbacks are empty. Both forwarding
         * methods dereference Class_adjust, so getInstance must have loaded it before any activity
         * resumes or pauses.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Calls the static Adjust.onResume whenever any activity resumes.
            try {
                LogUtil.print("adjust onResume");
                Method onResume = AdjustReflectUtil.Class_adjust.getMethod("onResume");
                onResume.invoke(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Mirrors onActivityResumed, calling the static Adjust.onPause.
            try {
                LogUtil.print("adjust onPause");
                Method onPause = AdjustReflectUtil.Class_adjust.getMethod("onPause");
                onPause.invoke(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
