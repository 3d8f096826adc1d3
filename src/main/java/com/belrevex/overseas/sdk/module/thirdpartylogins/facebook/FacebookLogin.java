/*
 * Offers Facebook as a third-party login option: it supplies the button icon and, when chosen,
 * opens SignInActivity from the current fragment's activity.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.fragment.BaseFragment;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;

public class FacebookLogin implements ThirdPartyLoginInter {
    // Kept static so SignInActivity can finish this host activity after a successful server login.
    static Activity ac;

    @Override
    public int getImageResId() {
        return R.drawable.hl_sdk_facebook_icon;
    }

    @Override
    public void doLogin(BaseFragment baseFragment) {
        ac = baseFragment.getActivity();
        baseFragment.getActivity().startActivity(new Intent(baseFragment.getActivity(), SignInActivity.class));
    }

    public static void disconnectFromFacebook() {
        LoginManager.getInstance().logOut();
    }
}
