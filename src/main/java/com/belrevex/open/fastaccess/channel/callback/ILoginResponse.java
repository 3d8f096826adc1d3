package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * The answer of the server's login validation.
 */
public interface ILoginResponse {
    void success(UserLoginResponse userLoginResponse);

    void fail(String failReason);
}
