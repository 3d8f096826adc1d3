package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.ChannelInfo;

/**
 * For initialization process.
 */
public interface InitCallback {

    /**
     * Initialize successfully callback
     */
    void onInitSuccess(ChannelInfo channelInfo);

    /**
     * Initialize failed
     */
    void onInitFail(String message);
}
