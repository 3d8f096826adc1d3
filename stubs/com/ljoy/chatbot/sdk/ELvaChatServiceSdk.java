/* Stand-in for the AIHelp customer-service chat SDK: init and the FAQ/chat list are written to the log. */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class ELvaChatServiceSdk {
    private static final String TAG = "AIHelpStub";
    private static String appId;

    /**
     * appSecret is ignored, so any value works.
     */
    public static void init(Activity activity, String appSecret, String domain, String appId) {
        ELvaChatServiceSdk.appId = appId;
        Log.i(TAG, "init domain=" + domain + " appId=" + appId);
    }

    /**
     * Opens no screen; parseId and showConversationFlag are dropped.
     */
    public static void showOPList(String gameName, String userName, String uid, String parseId, String serverId,
                                  String showConversationFlag, HashMap<String, Object> customData, int defaultTabIndex) {
        Log.i(TAG, "showOPList appId=" + appId + " game=" + gameName + " user=" + userName + " uid=" + uid
                + " server=" + serverId + " tab=" + defaultTabIndex + " custom=" + customData);
    }
}
