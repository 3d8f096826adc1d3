/*
 * Holds the confirmed player as a bean filled through its setters, with every field null until it
 * is set. toString gives a log-friendly line.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The player as the channel access server confirms them after login.
 */
public class UserLoginResponse {
    /**
     * Boxed, so it reads null before login has filled it.
     */
    private Long uid;
    private String channel;
    private String channelUid;
    private String nickName;
    private String token;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Lists every field except token.
        return "UserLoginResponse{uid=" + uid + ", channel=" + channel + ", channelUid=" + channelUid + ", nickName=" + nickName + "}";
    }
}
