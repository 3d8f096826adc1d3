/*
 * Implements TypeConverter from LoginInfo to String by returning an empty string for any input.
 */
package com.belrevex.overseas.sdk.service.global.converter;

import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;

public class LoginInfoToStringConverter implements TypeConverter<LoginInfo, String> {
    @Override
    public String convert(LoginInfo sourceData) {
        return "";
    }
}
