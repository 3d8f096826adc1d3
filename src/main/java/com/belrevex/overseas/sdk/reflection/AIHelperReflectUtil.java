/*
 * Wraps the AIHelp chat SDK through reflection, so the app builds and runs without it. getInstance
 * loads the SDK class by name and returns null when the class is absent, so callers must check for
 * null before calling init or showOPList. Both methods look up the static SDK method on each call
 * and invoke it with a null receiver. Any failure is logged and swallowed.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AIHelperReflectUtil {
    /**
     * Set only by getInstance. init and showOPList depend on it being non-null.
     */
    private static Class class_ELvaChatServiceSdk;

    private static AIHelperReflectUtil instance;

    private AIHelperReflectUtil() {

    }

    public static AIHelperReflectUtil getInstance() {
        if (instance == null) {
            instance = new AIHelperReflectUtil();
            try {
                class_ELvaChatServiceSdk = Class.forName("com.ljoy.chatbot.sdk.ELvaChatServiceSdk");

            } catch (Exception e) {
                LogUtil.print("无AIHelp模块");
                // Clearing the instance makes the next getInstance call repeat the class lookup
                // instead of returning an unusable object.
                instance = null;
                e.printStackTrace();
            }
        }

        return instance;
    }

    public void init(Activity activity, String appSecret, String domain, String appId) {
        try {
            Method method_init = class_ELvaChatServiceSdk.getMethod("init", Activity.class, String.class, String.class, String.class);
            method_init.invoke(null, activity, appSecret, domain, appId);
        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
        }
    }

    public void showOPList(String gameName, String userName, String uid, String parseId, String serverId, String showConversationFlag, HashMap<String, Object> customData, int defaultTabIndex) {

        try {
            Method method_showOPList = class_ELvaChatServiceSdk.getDeclaredMethod("showOPList", String.class, String.class, String.class, String.class, String.class, String.class, HashMap.class, int.class);
            method_showOPList.invoke(null, gameName, userName, uid, parseId, serverId, showConversationFlag, customData, defaultTabIndex);
        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
            e.printStackTrace();
        }
    }
}
