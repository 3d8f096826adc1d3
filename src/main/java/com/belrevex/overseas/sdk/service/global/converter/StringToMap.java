/*
 * TypeConverter that ignores its input string and returns a new mutable HashMap holding one entry,
 * "code" mapped to the Double 0.0.
 */
package com.belrevex.overseas.sdk.service.global.converter;

import java.util.HashMap;
import java.util.Map;

public class StringToMap implements TypeConverter<String, Map<String, Object>> {
    @Override
    public Map<String, Object> convert(String sourceData) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", 0d);
        return result;
    }
}
