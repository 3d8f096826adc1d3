/*
 * Contract for the SDK's server calls. BelrevexHttpMethods.getInstance returns one shared
 * implementation, choosing between two classes by the configured access URL. Most methods are
 * asynchronous: they take a Context and an ObserverOnNextAndErrorListener whose type parameter is
 * the result type, such as User for the login and registration calls. checkLoginType, getUser and
 * setUser return directly and are implemented as final methods in AbstractBelrevexHttpMethods.
 */
package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountType;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public interface BelrevexHttpMethodsInterface {
    /**
     * Delivers a BelrevexChannelInfo to the listener.
     */
    void init(Context context, ObserverOnNextAndErrorListener<BelrevexChannelInfo> subscriberListener);

    /**
     * Takes a currency, a product id and a bizCode, and delivers a list of ProductInfo.
     */
    void getProductInfo(Context context, String currency, int productId, String bizCode, ObserverOnNextAndErrorListener<List<ProductInfo>> subscriberListener);

    void getShortTermItem(Context context, ObserverOnNextAndErrorListener<List<ShortTermItem>> subscriberListener);

    void getVerifyCode(Context context, String email, ObserverOnNextAndErrorListener<String> subscriberListener);

    void registerByCode(Context context, String code, String email, String psw, ObserverOnNextAndErrorListener<User> subscriberListener);

    void registerByAccount(Context context, String account, String psw, ObserverOnNextAndErrorListener<User> subscriberListener);

    void login(Context context, String loginName, String psw, ObserverOnNextAndErrorListener<User> subscriberListener);

    void trialLogin(Context context, ObserverOnNextAndErrorListener<User> subscriberListener);

    /**
     * Overload without a language argument; the next one adds it.
     */
    void channelLogin(Context context, String accountId, String signValue, String loginName, ObserverOnNextAndErrorListener<User> subscriberListener);

    void channelLogin(Context context, String accountId, String signValue, String loginName, String language, ObserverOnNextAndErrorListener<User> subscriberListener);

    /**
     * Takes the role, product and order identifiers plus an in-app purchase string, and delivers a
     * String result.
     */
    void googleSurePay(Context context, String optRole, String productSn, String orderSn, String inAppPurStr, ObserverOnNextAndErrorListener<String> subscriberListener);

    /**
     * Takes an OrderInfo and delivers a map of string keys to string values.
     */
    void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> subscriberListener);

    /**
     * Synchronous; the shared implementation returns USERNAME, EMAIL or UNKNOWN.
     */
    AccountType checkLoginType(String loginName);

    /**
     * In the shared implementation this returns the user last stored by setUser, and null until
     * one is set.
     */
    User getUser();

    void setUser(User user);

    void getBindVerifyCode(Context context, String email, ObserverOnNextAndErrorListener<Map<String, Object>> subscriberListener);

    void bindAccount(Context context, String userName, String psw, ObserverOnNextAndErrorListener<String> subscriberListener);

    void bindPhone(Context context, String phone, String verifyCode, String regionCode, ObserverOnNextAndErrorListener<String> subscriberListener);

    void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> subscriberListener);

    void getRegistVerifyCode(Context context, String loginName, ObserverOnNextAndErrorListener<Map<String, Object>> subscriberListener);

    void changePwd(Context context, String oldPsw, String newPsw, ObserverOnNextAndErrorListener<String> subscriberListener);

    void findPwd(Context context, String account, String verifyCode, String newPsw, ObserverOnNextAndErrorListener<User> subscriberListener);

    /**
     * Overload without productCode; the next one adds it.
     */
    void sendActivation(Context context, int type, String account, ObserverOnNextAndErrorListener<String> subscriberListener);

    void sendActivation(Context context, int type, String account, String productCode, ObserverOnNextAndErrorListener<String> subscriberListener);

    /**
     * Takes every BI field as a separate argument, including the retry and swi ints.
     */
    void sendBIData(Context mContext, Long uid, int type, String data, String eventType, String channelId, String platformId, String code, String productCode, int retry, int swi, ObserverOnNextAndErrorListener<String> subscriberListener);

    /**
     * Takes the fields as a string map and reports through a Retrofit Callback with the raw
     * ResponseBody instead of a typed listener.
     */
    void sendBIData(Context mContext, Map<String, String> params, Callback<ResponseBody> callback);

    void sendCustomBIData(Context mContext, Long uid, String event, String data, String eventType, String channelId, String productCode, String code, String platformId, int retry, int swi, ObserverOnNextAndErrorListener<String> subscriberListener);

    /**
     * Takes an old and a new id and delivers a User.
     */
    void resetAccount(Context context, String oldID, String newID, ObserverOnNextAndErrorListener<User> subscriberListener);

}
