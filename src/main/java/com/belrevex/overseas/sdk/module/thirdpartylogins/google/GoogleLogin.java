/*
 * Offers Google as a third-party login option: it supplies the button icon and, when chosen, opens
 * SignInActivity from the current fragment's activity.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.app.Activity;
import android.content.Intent;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.fragment.BaseFragment;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;

public class GoogleLogin implements ThirdPartyLoginInter {
    static Activity ac;
    @Override
    public int getImageResId() {
        return R.drawable.hl_sdk_googleg_color;
    }

    @Override
    public void doLogin(BaseFragment baseFragment) {
        // Kept static so SignInActivity can finish this host activity after a successful server
        // login.
        ac = baseFragment.getActivity();
        Intent intent = new Intent(baseFragment.getActivity(), SignInActivity.class);
        baseFragment.getActivity().startActivity(intent);
    }

}
