/*
 * Wraps the AppsFlyer SDK through reflection. The private constructor, run once by the
 * synchronized getInstance, loads the SDK classes and reads the dev key from the package's
 * third-party settings. When the key is present, it fetches the library singleton and initialises
 * it with the key and a proxy conversion listener. start and getUid then invoke methods on that
 * stored library object, and both log and swallow any failure.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AppsFlyerReflectUtil {

    private static String afDevId;

    /**
     * Holds the singleton returned by AppsFlyerLib.getInstance. It is set only when the dev key is
     * non-empty, and start and getUid both call through it.
     */
    private static Object libInstance;
    private static Class class_AppsFlyerConversionListener;
    private static Class class_AppsFlyerLib;

    private static AppsFlyerReflectUtil instance;

    public static synchronized AppsFlyerReflectUtil getInstance() {
        if (instance == null) {
            instance = new AppsFlyerReflectUtil();
        }
        return instance;
    }


    private AppsFlyerReflectUtil() {
        try {
            class_AppsFlyerConversionListener = Class.forName("com.appsflyer.AppsFlyerConversionListener");
            class_AppsFlyerLib = Class.forName("com.appsflyer.AppsFlyerLib");
            afDevId = BuildPackageInfo.getInstance().getThirdInfo().get("androidAppsFlyerDevKey");
            if (TextUtils.isEmpty(afDevId)) {
                instance = null;
            } else {
                Method getLibInstanceMethod = class_AppsFlyerLib.getMethod("getInstance");
                libInstance = getLibInstanceMethod.invoke(null);

                ClassLoader classLoader = this.getClass().getClassLoader();
                // A dynamic proxy implements the listener interface without a compile-time
                // dependency on it. Every callback ignores its arguments and returns an empty
                // string, so conversion data is discarded.
                Object conversionListener = Proxy.newProxyInstance(classLoader,
                        new Class[]{class_AppsFlyerConversionListener},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                //安装归因回调未处理
                                return "";
                            }
                        });
                //参数个数要注意，要用String.class
                Method libInstanceInitMethod = libInstance.getClass().getMethod("init", String.class, class_AppsFlyerConversionListener);
                libInstanceInitMethod.invoke(libInstance, afDevId, conversionListener);
            }
        } catch (Exception e) {
            LogUtil.print("无appsflyer模块");
            instance = null;
            e.printStackTrace();
        }
    }

    /**
     * 启动AppsFlyer统计
     */
    public void start(Application application) {
        try {
            // Looks up startTracking on the runtime class of the stored library object.
            Method startMethod = libInstance.getClass().getMethod("startTracking", Application.class);
            startMethod.invoke(libInstance, application);
        } catch (Exception e) {
            LogUtil.print("无appsflyer模块");
            e.printStackTrace();
        }
    }

    /**
     * 获取appsflyer uid
     */
    public String getUid(Context context) {
        // The empty string is returned whenever the call fails, including when libInstance was
        // never set.
        String uid = "";
        try {
            Method method = libInstance.getClass().getMethod("getAppsFlyerUID", Context.class);
            uid = (String) method.invoke(libInstance, context);
        } catch (Exception e) {
            LogUtil.print("无appsflyer模块");
            e.printStackTrace();
        }
        return uid;
    }
}
