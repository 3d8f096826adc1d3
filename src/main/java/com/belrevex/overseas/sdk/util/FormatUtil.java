/*
 * Normalizes string values in a parameter map in place. When a value is missing or cannot be
 * parsed as the expected type, it is replaced with the given default, written as a string.
 */
package com.belrevex.overseas.sdk.util;

import android.text.TextUtils;

import java.util.Map;

public class FormatUtil {

    public static void checkString(Map<String, String> dataMap, String param, String defaultValue) {
        String value = dataMap.get(param);
        if (TextUtils.isEmpty(value)) {
            dataMap.put(param, defaultValue);
        }
    }

    public static void checkInteger(Map<String, String> dataMap, String param, Integer defaultValue) {
        String value = dataMap.get(param);
        try {
            // A null or missing value also makes valueOf throw NumberFormatException, so it gets
            // the default too.
            Integer.valueOf(value);
        } catch (Exception e) {
            dataMap.put(param, String.valueOf(defaultValue));
        }
    }

    public static void checkBoolean(Map<String, String> dataMap, String param, Boolean defaultValue) {
        String value = dataMap.get(param);
        // The check ignores case, so a value such as TRUE passes and is kept unchanged.
        if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
            dataMap.put(param, String.valueOf(defaultValue));
        }
    }

    public static void checkIntegerBoolean(Map<String, String> dataMap, String param, Boolean defaultValue) {
        String value = dataMap.get(param);
        try {
            Integer valueBoolean = Integer.valueOf(value);
            // Only values that parse to 0 or 1 are kept. For example, 2 or abc is replaced by 1
            // when the default is true and by 0 when it is false.
            if(valueBoolean < 0 || valueBoolean > 1) {
                dataMap.put(param, defaultValue?"1":"0");
            }
        } catch (Exception e) {
            dataMap.put(param, defaultValue?"1":"0");
        }
    }
}
