/*
 * Logs app events to the Facebook SDK through reflection, mapping names onto the SDK's constants.
 * The constructor loads AppEventsLogger and AppEventsConstants and records which public field
 * names on the constants class contain EVENT_NAME or EVENT_PARAM. init creates the logger, and
 * logEvent translates the event name and each parameter key through those lists before calling the
 * logger. init must run before logEvent; otherwise the missing logger makes every logEvent call
 * fail quietly.
 */
package com.belrevex.overseas.sdk.reflection;

import android.content.Context;
import android.os.Bundle;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FacebookReflectUtil {

    /**
     * These entries carry no EVENT_PARAM_ prefix because they are compared with the key before it
     * is prefixed.
     */
    private static List<String> INT_PARAMS = Arrays.asList("MAX_RATING_VALUE","NUM_ITEMS","PAYMENT_INFO_AVAILABLE","SUCCESS");

    /**
     * Created by init and used by every logEvent call.
     */
    private static Object appEventsLogger;

    //这部分参数是用于反射获取 EVENT_NAME/EVENT_PARAM 的常量值
    private static Class class_AppEventsLogger;
    private static Class class_AppEventsConstants;
    /**
     * Holds field names, not values. A name found here is resolved to its constant's value only
     * when it is used.
     */
    private static List<String> FACEBOOK_EVENT_NAMES;
    private static List<String> FACEBOOK_PARAM_NAMES;

    private static FacebookReflectUtil instance;

    public static synchronized FacebookReflectUtil getInstance(){
        if (instance==null){
            instance = new FacebookReflectUtil();
        }
        return instance;
    }

    private FacebookReflectUtil() {
        try{
            class_AppEventsLogger = Class.forName("com.facebook.appevents.AppEventsLogger");
            class_AppEventsConstants = Class.forName("com.facebook.appevents.AppEventsConstants");

            FACEBOOK_EVENT_NAMES = new ArrayList<>();
            FACEBOOK_PARAM_NAMES = new ArrayList<>();
            Field[] fields = class_AppEventsConstants.getFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                if (fieldName.contains("EVENT_NAME")){
                    FACEBOOK_EVENT_NAMES.add(fieldName);
                }
                if (fieldName.contains("EVENT_PARAM")){
                    FACEBOOK_PARAM_NAMES.add(fieldName);
                }
            }
        }catch (Exception e){
            LogUtil.print("无Facebook模块");
        }
    }

    public void init(Context activity){
        try{
            Method testMethod = class_AppEventsLogger.getDeclaredMethod("newLogger",Context.class);
            appEventsLogger = testMethod.invoke(null,activity);
        }catch (Exception e){
            LogUtil.print("无Facebook模块");
        }
    }

    /**
     * Any failure, including a missing logger or an integer parameter that does not parse, is
     * caught and only logged, so the event is dropped.
     */
    public void logEvent(String postEvent,Map<String,String> params){
        try{
            Class clazz = appEventsLogger.getClass();
            String eventName = getEventName(postEvent);
            // With no parameters, the one-argument logEvent overload is used; otherwise a Bundle
            // is built and passed.
            if (params==null||params.isEmpty()){
                Method method = clazz.getMethod("logEvent", String.class);
                method.invoke(appEventsLogger,eventName);
            }else{
                Method method = clazz.getMethod("logEvent", String.class,Bundle.class);
                Bundle bundle = generateBundle(params);
                method.invoke(appEventsLogger,eventName,bundle);
            }
        }catch (Exception e){
            LogUtil.print("无Facebook模块");
        }
    }

    private Bundle generateBundle(Map<String,String> params) throws NoSuchFieldException, IllegalAccessException {
        Bundle bundle = new Bundle();
        for (String key:params.keySet()) {
            // A key such as NUM_ITEMS becomes EVENT_PARAM_NUM_ITEMS. If that field exists, its
            // value becomes the bundle key. Because NUM_ITEMS is listed in INT_PARAMS, its value
            // is stored as an int, so "3" becomes 3. Keys without a matching field go in unchanged
            // as strings.
            String paramName = "EVENT_PARAM_"+key;
            String value = params.get(key);
            if(FACEBOOK_PARAM_NAMES.contains(paramName)){
                if (isIntParam(key)){
                    bundle.putInt(class_AppEventsConstants.getField(paramName).get(class_AppEventsConstants).toString(),Integer.valueOf(value));
                }else{
                    bundle.putString(class_AppEventsConstants.getField(paramName).get(class_AppEventsConstants).toString(),value);
                }
            }else {
                bundle.putString(key,value);
            }
        }
        return bundle;
    }

    private String getEventName(String postEvent) throws NoSuchFieldException, IllegalAccessException {
        // Returns postEvent unchanged unless it exactly equals the name of an EVENT_NAME field, in
        // which case that field's value is sent instead.
        if (FACEBOOK_EVENT_NAMES.contains(postEvent)){
            return class_AppEventsConstants.getField(postEvent).get(class_AppEventsConstants).toString();
        }else {
            return postEvent;
        }
    }

    private boolean isIntParam(String key){
        if (INT_PARAMS.contains(key)){
            return true;
        }else {
            return false;
        }
    }

}
