package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a device (equipment) action, such as the game going to the background, to the access
 * server of the running channel. Blocking: call it off the main thread.
 */
public class EquipmentDataSender {
    public static void send(String action) {
        BuildPackageInfo info = ChannelInterfaceProxy.buildPackageInfo;
        if (info == null) {
            LogUtil.w("EquipmentDataSender: no channel running, " + action + " not sent");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("channelId", String.valueOf(info.getChannelInfo().getId()));
        LogUtil.i("equipment report " + action + ": " + AccessHttpService.doPost(info.getAccessOpenApiUrl() + "/equipment/report.hl", params));
    }
}
