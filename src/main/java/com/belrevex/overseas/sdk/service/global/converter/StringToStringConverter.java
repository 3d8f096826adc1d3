/*
 * Identity TypeConverter for strings: returns the given string unchanged.
 */
package com.belrevex.overseas.sdk.service.global.converter;

public class StringToStringConverter implements TypeConverter<String, String> {
    @Override
    public String convert(String sourceData) {
        return sourceData;
    }
}
