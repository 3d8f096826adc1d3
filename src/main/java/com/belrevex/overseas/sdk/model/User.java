/*
 * Serializable account record, filled mostly through setters after login. It holds the user ID,
 * access token and expiry, nickname and username, the channel and channel user ID, the last login
 * channel, recovery ID and code, a registration flag and a device ID. isLoginedUser decides login
 * state from the user ID alone, and toString builds a multi-line summary.
 */
package com.belrevex.overseas.sdk.model;

import java.io.Serializable;

public class User implements Serializable {
	
	private Long uid; //用户ID

	private String email;
	
	/**
	 * Kept apart from username: the three-argument constructor stores its nickName argument in
	 * username, not in this field.
	 */
	private String nikeName;
	
	private String access_token;
	
	private String expires_in;
	/**
	 * 登录成功后用户名
	 */
	private String username;
	
	private String channelUid;
	
	private String channel;

	/** 找回帐号使用 */
	private String recovery_id;

	/** 找回帐号使用 */
	private String recovery_code;

	/** 最后登录方式 */
	private String loginChannel;

	/** 账号是否注册过 */
	private boolean register;

	private String device_id;
	
	public User(){}
	
	/**
	 * Sets only the user ID, token and username, leaving every other field null or false.
	 */
	public User(Long uid,String accessToken,String nickName){
		this.uid = uid;
		this.access_token = accessToken;
		this.username = nickName;
	}

	/**
	 * The summary leaves out email, nickname, expiry, both recovery fields and the register flag.
	 */
	@Override
	public String toString() {
		return "帐号信息：\n"+
				"uid=" + uid +"\n"+
				"channel=" + channel +"\n"+
				"loginChannel=" + loginChannel + "\n"+
				"accessToken=" + access_token + "\n"+
				"username=" + username + "\n"+
				"channelUid=" + channelUid + "\n" +
				"UDID="+device_id;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * getAccess_token and getAccessToken both return the same field.
	 */
	public String getAccess_token() {
		return access_token;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public Long getUid() {
		return uid;
	}


	public void setUid(Long uid) {
		this.uid = uid;
	}


	public String getAccessToken() {
		return access_token;
	}


	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getChannelUid() {
		return channelUid;
	}


	public void setChannelUid(String channelUid) {
		this.channelUid = channelUid;
	}


	public String getChannel() {
		return channel;
	}


	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getRecovery_id() {
		return recovery_id;
	}

	public void setRecovery_id(String recovery_id) {
		this.recovery_id = recovery_id;
	}

	public String getRecovery_code() {
		return recovery_code;
	}

	public void setRecovery_code(String recovery_code) {
		this.recovery_code = recovery_code;
	}

	public String getLoginChannel() {
		return loginChannel;
	}

	public void setLoginChannel(String loginChannel) {
		this.loginChannel = loginChannel;
	}

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}

	/**
	 * A null uid, or any value of zero or less, counts as not logged in. The null check comes
	 * first so a null Long is never unboxed. For example, uid 0 gives false and 12 gives true.
	 */
	public boolean isLoginedUser(){
		return uid != null && uid > 0;
	}
}
