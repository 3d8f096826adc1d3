/*
 * Retrofit description of the account endpoints, resolved against the configured base URL. It
 * covers initial configuration, trial and password login, verification codes, registration,
 * password recovery and change, and account or phone binding. Every call is a GET whose arguments
 * become query parameters. Each one returns a cold Observable of ReturnValue, so no request is
 * sent until something subscribes. The payload inside ReturnValue depends on the call: a raw
 * String for configuration and codes, UserLoginResponse for calls that yield a logged-in user, and
 * LoginInfo for bindings.
 */
package com.belrevex.overseas.sdk.service.global;

import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.belrevex.overseas.sdk.service.global.bean.ReturnValue;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BelrevexGlobalService {
    /**
     * Takes only the channel, and the String payload is JSON that the init converter in
     * BelrevexHttpMethodsGlobal parses itself.
     */
    @GET("login/getInitConfig.hl")
    Observable<ReturnValue<String>> init(@Query("channelId") int channelId);

    @GET("login/trialLogin.hl")
    Observable<ReturnValue<UserLoginResponse>> trialLogin(@Query("channelId") int channelId, @Query("productId") int productId, @Query("udid") String udid);

    @GET("login/login.hl")
    Observable<ReturnValue<UserLoginResponse>> login(@Query("productId") int productId, @Query("passport") String passport, @Query("password") String password);

    @GET("login/getFindPasswordCode.hl")
    Observable<ReturnValue<String>> getFindPasswordCode(@Query("productId") int productId, @Query("mobile") String mobile);
    /**
     * Unlike the other code requests, this one also needs the account uid, so it only works for an
     * existing user.
     */
    @GET("login/getBindPhoneCode.hl")
    Observable<ReturnValue<String>> getBindPhoneCode(@Query("productId") int productId, @Query("uid") long uid, @Query("mobile") String mobile);
    @GET("login/getRegisterCode.hl")
    Observable<ReturnValue<String>> getRegisterCode(@Query("productId") int productId, @Query("mobile") String mobile);

    /**
     * Parameter order is code, then mobile, then password. Callers must keep that order, because
     * all three are Strings and a mix-up still compiles.
     */
    @GET("login/findPassword2.hl")
    Observable<ReturnValue<UserLoginResponse>> findPwd(@Query("productId") int productId, @Query("code") String code, @Query("mobile") String mobile, @Query("password") String password);
    @GET("login/register.hl")
    Observable<ReturnValue<UserLoginResponse>> registerByAccount(@Query("productId") int productId, @Query("account") String account, @Query("password") String password);
    @GET("login/registerByCode2.hl")
    Observable<ReturnValue<UserLoginResponse>> registerByCode(@Query("productId") int productId, @Query("code") String code, @Query("mobile") String mobile, @Query("password") String password);

    @GET("login/changePassword.hl")
    Observable<ReturnValue<String>> changePwd(@Query("uid") long uid, @Query("oldPassword") String oldPassword, @Query("newPassword") String newPassword);
    /**
     * Takes no productId, unlike the phone binding below it.
     */
    @GET("login/bindAccount.hl")
    Observable<ReturnValue<LoginInfo>> bindAccount(@Query("account") String account, @Query("uid") long uid, @Query("password") String password);
    /**
     * 绑定邮箱或手机
     *
     */
    @GET("login/bindPhoneWithPassword.hl")
    Observable<ReturnValue<LoginInfo>> bindEmail(@Query("productId") int productId, @Query("uid") long uid, @Query("code") String code, @Query("phone") String phone, @Query("password") String password);

}
