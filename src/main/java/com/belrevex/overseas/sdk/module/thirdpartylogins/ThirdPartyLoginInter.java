/*
 * Contract for a third-party login option: starting login from a fragment and supplying an image
 * resource id.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins;

import com.belrevex.overseas.sdk.fragment.BaseFragment;

public interface ThirdPartyLoginInter {
    void doLogin(final BaseFragment fragment);
    int getImageResId();
}
