/*
 * Adjust-side implementation of the reporting pipeline, registered with a Subject on construction.
 * Events listed in eventArgMap count as SDK events: they receive the device id, Google advertising
 * id and user id, and only their listed arguments survive, renamed through eventArgNameMap.
 * Unlisted events pass through with every argument under its original name. The call is dropped
 * when the Adjust reflection helper is unavailable.
 */
package com.belrevex.overseas.sdk.observer;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.Subject;
import com.belrevex.overseas.sdk.model.EventReportChannel;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.service.OpenUDID_manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class AdjustReportObserver extends AbstractObserver {
    private Subject subject;
    /**
     * Source names without an entry keep their own name, as convertEventArgName shows.
     */
    private HashMap<String, String> eventArgNameMap = new HashMap<String, String>() {
        {
            put("LEVEL", "ADJUST_REPORT_LEVEL");
            put("DEVICE_ID", "bi_device_id");
            put("GPS_ADID", "bi_gps_adid");
            put("UID","uid");
        }
    };
    /**
     * Whitelist of arguments per SDK event; for example, LEVEL_UP with LEVEL=5 and SERVER=s1
     * reports ADJUST_REPORT_LEVEL=5, bi_device_id, bi_gps_adid and uid, while SERVER is dropped.
     */
    private HashMap<String, List<String>> eventArgMap = new HashMap<String, List<String>>() {
        {
            put("OPEN_APP", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            put("COMPLETED_REGISTRATION", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            put("UPDATE_COMPLETED", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            put("ENTER_SERVER", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            put("CREATE_ROLE", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            put("COMPLETE_BEGINNER_GUIDE", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            put("TO_PURCHASE", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            put("LEVEL_UP", new ArrayList<String>() {{
                add("LEVEL");
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            put("LOGIN", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
            // The only listed event without the three extras: putExtraData still adds them, but
            // the filter discards them.
            put("UNLOCKED_ACHIEVEMENT", new ArrayList<String>() {{
                add("DESCRIPTION");
            }});
            put("FRIST_CHARGE", new ArrayList<String>() {{
                add("DEVICE_ID");
                add("GPS_ADID");
                add("UID");
            }});
        }
    };

    public AdjustReportObserver(Subject subject) {
        this.subject = subject;
        // Subscribing here means that constructing the observer is enough to start receiving
        // updates.
        this.subject.addObserver(this);
    }

    @Override
    protected String convertEventArgName(String eventArgName) {
        if (eventArgNameMap.containsKey(eventArgName)) {
            return eventArgNameMap.get(eventArgName);
        }
        return eventArgName;
    }

    @Override
    protected void reportEvent(String token, TreeMap<String, String> eventArgMap) {
        if (AdjustReflectUtil.getInstance() == null) {
            return;
        }
        AdjustReflectUtil.getInstance().Adjust_trackEvent(token, eventArgMap);
    }

    @Override
    protected boolean isSdkEvent(String eventName) {
        return eventArgMap.containsKey(eventName);
    }

    @Override
    public String getChannelName() {
        return EventReportChannel.ADJUST.toString().toUpperCase();
    }

    @Override
    protected boolean hasEventArg(String eventName, String keyName) {
        // Unlisted events keep every argument; for example, a custom event with X=1 is sent as
        // X=1.
        if (!eventArgMap.containsKey(eventName)) {
            return true;
        }
        return eventArgMap.get(eventName).contains(keyName);
    }

    @Override
    protected void putExtraData(TreeMap<String, String> argMap) {
        // Values stay null when their source is unavailable: there is no OpenUDID before
        // initialization and no uid without channel info.
        String deviceId = null;
        String uid=null;
        if (OpenUDID_manager.isInitialized()) {
            deviceId = OpenUDID_manager.getOpenUDID();
        }
        if(BelrevexChannelInfo.getInstance()!=null){
            // Appending an empty string turns the numeric uid into text.
            uid=BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid()+"";
        }
        argMap.put("DEVICE_ID", deviceId);
        // Overwrites any same-named value the game passed, since the extras are put after the
        // copy.
        argMap.put("GPS_ADID", HLSdk.googleADID);
        argMap.put("UID",uid);
    }
}
