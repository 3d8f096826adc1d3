/*
 * Carries the account and password sent with a login request and reacts to its outcome exactly as
 * the activity's inline login callback does. On success it saves them to preferences with demoType
 * 1, stores the response in AbstractChannelInterfaceImpl.userLoginResponse, reports onLoginSuccess
 * and finishes the activity. On error it shows the message in a toast and reports onLoginFailed.
 */
package com.belrevex.sdk.activity;

import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;

/**
 * 登录成功或失败的回调类
 */
class FastAccessLoginCallback implements BelrevexHttpResponse<UserLoginResponse> {
    private final String account;
    private final String pwd;
    /**
     * Serves as the Context for preferences and toasts, and is finished after a successful login.
     */
    final FastAccessLoginActivity activity;

    FastAccessLoginCallback(FastAccessLoginActivity activity, String account, String pwd) {
        this.activity = activity;
        this.account = account;
        this.pwd = pwd;
    }

    @Override
    public void onSuccess(UserLoginResponse user) {
        LogUtil.d(user.getNickName() + "," + user);
        PreferencesUtils.putInt(activity, "demoType", 1);
        PreferencesUtils.putString(activity, "demoUserName", account);
        PreferencesUtils.putString(activity, "demoPassword", pwd);
        AbstractChannelInterfaceImpl.userLoginResponse = user;
        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginSuccess(AbstractChannelInterfaceImpl.userLoginResponse);
        activity.finish();
    }

    @Override
    public void onError(BelrevexException e) {
        LogUtil.d(e.getMessage());
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginFailed(e.getMessage());
    }
}
