/*
 * Builds a User from a login response, passing uid, access token and nickname to the constructor
 * and then setting channel and channel uid on the new object.
 */
package com.belrevex.overseas.sdk.service.global.converter;

import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;

public class UserLoginResponseToUserConverter implements TypeConverter<UserLoginResponse, User> {
    @Override
    public User convert(UserLoginResponse u) {
        User user = new User(u.getUid(), u.getAccessToken(), u.getNickName());
        user.setChannel(u.getChannel());
        user.setChannelUid(u.getChannelUid());
        return user;
    }


}
