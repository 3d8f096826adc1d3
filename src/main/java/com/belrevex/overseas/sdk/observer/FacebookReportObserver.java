/*
 * Facebook-side implementation of the reporting pipeline, registered with a Subject on
 * construction. Every argument must appear in its event's eventArgMap list; it is then renamed to
 * a Facebook parameter name, and the result goes to FacebookReflectUtil.logEvent. SDK events also
 * get fixed extras for content type, tutorial completion and success.
 */
package com.belrevex.overseas.sdk.observer;

import com.belrevex.overseas.sdk.api.Subject;
import com.belrevex.overseas.sdk.model.EventReportChannel;
import com.belrevex.overseas.sdk.reflection.FacebookReflectUtil;
import com.belrevex.overseas.sdk.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class FacebookReportObserver extends AbstractObserver {
    private Subject subject;
    /**
     * Two pairs of source names share a target: ITEM_ID and TUTORIAL_COMPLETE both become
     * CONTENT_ID, and EVENT_SUCCESS and SUCCESS both become SUCCESS. No event list holds both
     * names of a pair, which keeps one value from overwriting the other.
     */
    private HashMap<String, String> eventArgNameMap = new HashMap<String, String>() {
        {
            put("LEVEL", "LEVEL");
            put("CURRENCY", "CURRENCY");
            put("DESCRIPTION", "DESCRIPTION");
            put("ITEM_ID", "CONTENT_ID");
            put("CONTENT_TYPE", "CONTENT_TYPE");
            put("ITEM_NUMBER", "NUM_ITEMS");
            put("PLATFORM", "REGISTRATION_METHOD");
            put("TUTORIAL_COMPLETE", "CONTENT_ID");
            put("SUCCESS", "SUCCESS");
            put("EVENT_SUCCESS", "SUCCESS");
            put("REACH_LEVEL", "REACH_LEVEL");
        }
    };
    /**
     * For COMPLETE_BEGINNER_GUIDE with no game arguments, the extras yield SUCCESS=1 and
     * CONTENT_ID=tutorialComplete, while CONTENT_TYPE=product is dropped because it is not listed.
     */
    private HashMap<String, List<String>> eventArgMap = new HashMap<String, List<String>>() {
        {
            put("LEVEL_UP", new ArrayList<String>() {{
                add("LEVEL");
            }});
            put("TO_PURCHASE", new ArrayList<String>() {{
                add("EVENT_SUCCESS");
            }});
            put("COMPLETED_REGISTRATION", new ArrayList<String>() {{
                add("PLATFORM");
            }});
            put("COMPLETE_BEGINNER_GUIDE", new ArrayList<String>() {{
                add("EVENT_SUCCESS");
                add("TUTORIAL_COMPLETE");
            }});
            put("PURCHASED", new ArrayList<String>() {{
                add("ITEM_NUMBER");
                add("CONTENT_TYPE");
                add("ITEM_ID");
                add("CURRENCY");
            }});
            put("UNLOCKED_ACHIEVEMENT", new ArrayList<String>() {{
                add("DESCRIPTION");
            }});
            put("TO_LEVEL", new ArrayList<String>() {{
                add("REACH_LEVEL");
            }});
            // An empty list keeps the event an SDK event but strips every argument, so these
            // events are sent with an empty parameter map.
            put("FRIST_CHARGE", new ArrayList<String>() {{
            }});
            put("CREATE_ROLE", new ArrayList<String>() {{
            }});
            put("OPEN_APP", new ArrayList<String>() {{
            }});
            put("UPDATE_COMPLETED", new ArrayList<String>() {{
            }});
            put("ENTER_SERVER", new ArrayList<String>() {{
            }});
            put("LOGIN", new ArrayList<String>() {{
            }});
        }
    };

    public FacebookReportObserver(Subject subject) {
        this.subject = subject;
        this.subject.addObserver(this);
    }

    @Override
    protected String getChannelName() {
        return EventReportChannel.FACEBOOK.toString().toUpperCase();
    }

    @Override
    protected boolean hasEventArg(String eventName, String keyName) {
        // Unlisted events keep every argument, as on the Adjust side.
        if (!eventArgMap.containsKey(eventName)) {
            return true;
        }
        return eventArgMap.get(eventName).contains(keyName);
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
        FacebookReflectUtil.getInstance().logEvent(token, eventArgMap);
    }

    @Override
    protected boolean isSdkEvent(String eventName) {
        return eventArgMap.containsKey(eventName);
    }

    @Override
    protected void putExtraData(TreeMap<String, String> argMap) {
        // For PURCHASED this supplies CONTENT_TYPE=product, overwriting any value the game passed,
        // alongside the game's ITEM_ID, ITEM_NUMBER and CURRENCY, which are reported as
        // CONTENT_ID, NUM_ITEMS and CURRENCY.
        argMap.put("CONTENT_TYPE", "product");
        argMap.put("TUTORIAL_COMPLETE", "tutorialComplete");
        argMap.put("EVENT_SUCCESS", "1");
        //转换SUCCESS参数的布尔值格式
        if (argMap.containsKey("SUCCESS")) {
            FormatUtil.checkIntegerBoolean(argMap, "SUCCESS", false);
        }
    }
}
