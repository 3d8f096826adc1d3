/*
 * Integer codes for login kinds, with predicates that group them.
 */
package com.belrevex.overseas.sdk.util;

public class LoginTypeConstants {
	public static final int SMS_TO_PHONE_COUNT = 200;

	public static final int defaultType = -1;
	
	/**
	 * 官方账户登录
	 */
	public static final int belrevex = 0;
	
	/**
	 * Google账户登录
	 */
	public static final int google = 1;
	
	/**
	 * Facebook账户登录
	 */
	public static final int facebook = 2;
	
	public static final int wb = 3;
	/**
	 * 试玩用户登录
	 */
	public static final int tryLogin = -2;
	
	/**
	 * 找回账号登录
	 */
	public static final int recoveryCodeLogin = -3;
	
	/**
	 * True for codes 0, -2 and -3, so trial and recovery-code logins count together with the
	 * account login here.
	 */
	public static boolean isBelrevexLogin(int loginType){
		return loginType==belrevex || loginType==tryLogin || loginType==recoveryCodeLogin;
	}
	
	public static boolean isGoogleLogin(int loginType){
		return loginType==google;
	}
	
	public static boolean isFacebookLogin(int loginType){
		return loginType==facebook;
	}

	/**
	 * True for -2, -3, 2 and 1; 0, 3 and the default -1 give false.
	 */
	public static boolean isNeedBind(int loginType){
		return loginType==tryLogin || loginType==recoveryCodeLogin || loginType==facebook || loginType==google;
	}

}
