/*
 * Shared pipeline that forwards SDK and game events to an ad-reporting platform. update is final
 * and fixes the order of steps: look up the platform token, copy the arguments, let SDK events add
 * extra data, keep and rename only the arguments the event declares, optionally show and log the
 * result, then hand off to reportEvent. Subclasses supply only the per-platform hooks.
 */
package com.belrevex.overseas.sdk.observer;

import android.text.TextUtils;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.Observer;
import com.belrevex.overseas.sdk.util.AdEventUtil;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class AbstractObserver implements Observer {
    @Override
    public final void update(String eventName, TreeMap<String, String> arg) {
        //防止AdEventUtil没有被初始化
        if (AdEventUtil.getInstance() == null) {
            return;
        }
        //没有匹配的Token就直接返回
        String token = AdEventUtil.getInstance()
                .getToken(getChannelName(), eventName, arg);
        // If no token is configured for this channel and event, the event is not reported at all.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        TreeMap<String, String> eventArgMap = new TreeMap<>();
        TreeMap<String, String> currentMap;
        if (arg != null) {
            // The copy keeps the caller's map untouched by putExtraData, and the TreeMap makes
            // iteration follow sorted key order.
            currentMap = new TreeMap<>(arg);
        } else {
            currentMap = new TreeMap<>();
        }

        //只有SDK内部的事件才添加额外数据
        if (isSdkEvent(eventName)) {
            putExtraData(currentMap);
        }

        // Renamed keys can collide: if two source keys map to one platform name, the later key in
        // sorted order wins.
        for (String key : currentMap.keySet()) {
            if (hasEventArg(eventName, key)) {
                eventArgMap.put(convertEventArgName(key), currentMap.get(key));
            }
        }
        // Display and logging happen only while a game activity exists, and any exception there is
        // caught so reporting still goes ahead.
        if (HLSdk.mGameActivity != null) {
            try {
                // LinkedHashMap keeps ChannelName and EventName ahead of the sorted arguments in
                // the logged JSON.
                Map<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("ChannelName", getChannelName());
                paramMap.put("EventName", eventName);
                paramMap.putAll(eventArgMap);
                Util.showParams2Check(HLSdk.mGameActivity, paramMap);
                JSONObject jsonObject = new JSONObject(paramMap);
                LogUtil.logEvent(jsonObject.toString());
            } catch (Exception e) {
                LogUtil.logEvent(e.getMessage());
                e.printStackTrace();
            }
        }
        reportEvent(token, eventArgMap);
    }

    /**
     * 放入额外的事件参数(意味着游戏没有提供这部分参数,但又需要上报给广告平台)
     *
     * @param argMap
     */
    @SuppressWarnings("unused")
    protected void putExtraData(TreeMap<String, String> argMap) {
    }

    /**
     * 事件参数名转换(统一输入参数名,转换成各个渠道/广告平台需要的参数名)
     *
     * @param eventArgName 参数名
     * @return 各个渠道/广告平台需要的参数名
     */
    protected abstract String convertEventArgName(String eventArgName);

    /**
     * 调用广告平台方法,上报事件
     *
     * @param token       调用SDK所需的Token
     * @param eventArgMap 事件参数
     */
    protected abstract void reportEvent(String token, TreeMap<String, String> eventArgMap);

    /**
     * 是否是官方上报事件
     *
     * @param eventName 官方事件名称
     * @return 官方事件还有第三方事件
     */
    protected abstract boolean isSdkEvent(String eventName);

    /**
     * 上报渠道的名称
     *
     * @return 渠道名称
     */
    protected abstract String getChannelName();

    /**
     * 事件是否含有指定参数
     *
     * @param eventName 事件名称
     * @param keyName   参数名
     * @return 是否含有指定参数
     */
    protected abstract boolean hasEventArg(String eventName, String keyName);
}
