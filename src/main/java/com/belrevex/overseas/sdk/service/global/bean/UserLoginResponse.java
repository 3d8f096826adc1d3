/*
 * Read-only holder for one login answer of the global access server: uid, access token, nickname,
 * channel and channel uid, with a getter for each and no setters.
 */
package com.belrevex.overseas.sdk.service.global.bean;

/**
 * A login answer of the global access server.
 */
public class UserLoginResponse {
    /**
     * Boxed Long, so the uid reads as null when the answer lacks one.
     */
    private Long uid;
    private String accessToken;
    private String nickName;
    private String channel;
    private String channelUid;

    public Long getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }
}
