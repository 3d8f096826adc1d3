/*
 * Adds session parameters to outgoing URLs once a user holds an access token, by overriding the
 * injectTokenIntoUrl hook of HeaderInterceptor. It reads the shared BelrevexChannelInfo and
 * BuildPackageInfo singletons. Requests made without channel info or a token pass through
 * unchanged.
 */
package com.belrevex.overseas.sdk.service.global;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.interceptor.HeaderInterceptor;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class HeaderInterceptor_Global extends HeaderInterceptor {

    /**
     * 当前用户有accessToken时，向请求地址注入token相关参数
     *
     * @param origin
     * @return
     */
    @Override
    public Request injectTokenIntoUrl(Request origin) {
        HttpUrl originUrl = origin.url();
        BelrevexChannelInfo belrevexChannelInfo = BelrevexChannelInfo.getInstance();
        if (belrevexChannelInfo != null && belrevexChannelInfo.getUserLoginInfo().getUser().getAccess_token() != null) {
            HttpUrl.Builder originUrlBuilder = originUrl.newBuilder();
            originUrlBuilder.addQueryParameter("accessToken", belrevexChannelInfo.getUserLoginInfo().getUser().getAccessToken());
            // Removing first leaves exactly one productId, the package's, in place of whatever the
            // service method sent. For example, ?productId=5&passport=a becomes
            // ?passport=a&accessToken=t&productId=<package id>, with the new productId appended at
            // the end.
            originUrlBuilder.removeAllQueryParameters("productId");
            originUrlBuilder.addQueryParameter("productId", BuildPackageInfo.getInstance().getProductId() + "");
            originUrlBuilder.addQueryParameter("channel", belrevexChannelInfo.getUserLoginInfo().getUser().getChannel());
            originUrlBuilder.addQueryParameter("channelUid", belrevexChannelInfo.getUserLoginInfo().getUser().getChannelUid());
            return origin.newBuilder().url(originUrlBuilder.build()).build();
        }
        return origin;
    }
}
