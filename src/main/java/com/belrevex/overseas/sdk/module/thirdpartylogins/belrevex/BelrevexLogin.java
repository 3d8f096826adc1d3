/*
 * Offers the SDK's own account login as a third-party login option: it picks a button icon by UI
 * type and opens the login fragment.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.belrevex;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.fragment.BaseFragment;
import com.belrevex.overseas.sdk.fragment.LoginFragment;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.module.thirdpartylogins.ThirdPartyLoginInter;

public class BelrevexLogin implements ThirdPartyLoginInter {
    public BelrevexLogin() {
    }

    @Override
    public int getImageResId() {
        // Case-insensitive match on the UI type: wanda, sang2 and xkc get their own icons, while
        // elink and every other value fall back to alias_logo_head; for example, "XKC" gives
        // xkc_fw_icon.
        return BelrevexChannelInfo.getInstance().getUitype().equalsIgnoreCase("wanda") ?
                R.drawable.wd_fw_icon_default :
                BelrevexChannelInfo.getInstance().getUitype().equalsIgnoreCase("sang2") ?
                R.drawable.sg2_fw_icon :
                BelrevexChannelInfo.getInstance().getUitype().equalsIgnoreCase("xkc") ?
                R.drawable.xkc_fw_icon :
                        BelrevexChannelInfo.getInstance().getUitype().equalsIgnoreCase("elink") ?
                                R.drawable.alias_logo_head :
                R.drawable.alias_logo_head;
    }

    @Override
    public void doLogin(BaseFragment baseFragment) {
        // Pushed onto the calling fragment's stack with a null argument.
        baseFragment.addFragment(LoginFragment.getLoginFragment(null));
    }

}
