/*
 * Implements the SDK's network operations on top of Retrofit: each public method maps its
 * arguments onto a BelrevexService endpoint and hashes any password with MD5Util first. It then
 * passes the resulting Observable, with the caller's listener or a ProgressObserver built from it,
 * to the inherited toObserverBelrevex. The constructor builds two Retrofit instances: the main one
 * on BASE_URL, using Gson, RxJava2 and an OkHttp client with header, logging and retry
 * interceptors, and a bare one on the BI tracking URL that only the callback-based sendBIData
 * uses. The inherited channel, channelId and user fields are read directly, so they must be set
 * before the methods that use them.
 */
package com.belrevex.overseas.sdk.service.oversea;

import android.content.Context;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbstractBelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethodsInterface;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;
import com.belrevex.overseas.sdk.service.interceptor.HeaderInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.LoggingInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.RetryIntercepter;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.AccountType;
import com.belrevex.overseas.sdk.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BelrevexHttpMethodsOversea extends AbstractBelrevexHttpMethods implements BelrevexHttpMethodsInterface {

    /**
     * Client for every Observable-based endpoint; its requests pass through HeaderInterceptor and
     * so get its headers, token and sign.
     */
    private BelrevexService service;
    /**
     * Client only for the map-based sendBIData. Its Retrofit has a default OkHttpClient without
     * the interceptors above and no converter or call adapter factory, so it is limited to
     * Retrofit's built-in converters and plain Call, hence Call<ResponseBody>.
     */
    private BelrevexService biService;

    public BelrevexHttpMethodsOversea() {
        // Application interceptors run in the order added. HeaderInterceptor rewrites the request
        // first, and RetryIntercepter, added last, re-sends that already rewritten request, so
        // retries reuse the same token and sign, and the earlier interceptors see only the final
        // response. With a limit of 3, one call can reach the server up to four times. Connect and
        // read timeouts are 20 seconds each.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryIntercepter(3))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // The RxJava2 adapter lets service methods return Observable, and Gson turns JSON response
        // bodies into the model types.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL).client(client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        service = retrofit.create(BelrevexService.class);

        // The BI base URL is read from the BuildPackageInfo singleton at construction, so it must
        // already be set. Retrofit throws here if it is null, not an HTTP URL, or has a path that
        // does not end in '/'.
        Retrofit biRetrofit = new Retrofit.Builder().baseUrl(BuildPackageInfo.getInstance().getBiTrackingUrl()).build();
        biService = biRetrofit.create(BelrevexService.class);
    }

    @Override
    public void init(Context context,
                     ObserverOnNextAndErrorListener<BelrevexChannelInfo> observerOnNextAndErrorListener) {
        // Sends the inherited channel and channelId fields, not values supplied by the caller.
        Observable observable = service.init(channel, channelId);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void trialLogin(Context context,
                           ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener
    ) {
        Observable observable = service.trialLogin();
        // trialLogin, the Observable-based sendBIData, sendCustomBIData and both sendActivation
        // overloads wrap the listener in a ProgressObserver with false as its third argument and
        // use the two-argument toObserverBelrevex. The other Observable methods pass the context
        // and listener directly.
        Observer<User> observer = new ProgressObserver<>(context, observerOnNextAndErrorListener, false);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void login(Context context,
                      String account,
                      String password,
                      ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener
    ) {
        // checkLoginType classifies the account string and its type code is sent alongside it. The
        // password is sent only as MD5Util.toMD5 of it.
        AccountType accountType = checkLoginType(account);
        Observable observable = service.login(channel, channelId, accountType.getType(), account, MD5Util.toMD5(password));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getVerifyCode(Context context,
                              String phone,
                              ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Requests the code from the password-recovery endpoint, unlike the registration and bind
        // variants below.
        Observable observable = service.getFindPwdVerifyCode(phone);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getRegistVerifyCode(Context context,
                                    String phone,
                                    ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        Observable observable = service.getRegistVerifyCode(phone);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getBindVerifyCode(Context context,
                                  String email,
                                  ObserverOnNextAndErrorListener<Map<String, Object>> observerOnNextAndErrorListener) {
        Observable observable = service.getBindVerifyCode(email);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void findPwd(Context context,
                        String phone,
                        String code,
                        String pwd,
                        ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // Only the hash of the new password is sent, together with the phone and the received
        // code.
        Observable observable = service.findPwd(phone, code, MD5Util.toMD5(pwd));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void registerByAccount(Context context,
                                  String account,
                                  String pwd,
                                  ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable observable = service.registerByAccount(account, MD5Util.toMD5(pwd));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void registerByCode(Context context,
                               String phone,
                               String code,
                               String pwd,
                               ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // BelrevexService.registerByCode takes the hashed password before the code, the reverse of
        // this method's parameter order, so keep this argument order when editing.
        Observable observable = service.registerByCode(phone, MD5Util.toMD5(pwd), code);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void bindAccount(Context context,
                            String account,
                            String pwd,
                            ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Sends the account and the current user's uid twice each, the hashed password, and
        // AccountManager.isThirdLogin() in its string form, e.g. "true". getUid() is called on the
        // inherited user, so it must be non-null.
        Observable observable = service.bindAccount(
                account, user.getUid(),
                MD5Util.toMD5(pwd),
                account, user.getUid(), AccountManager.isThirdLogin() + "");
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void bindPhone(Context context,
                          String phone,
                          String code,
                          String pwd,
                          ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Same shape as bindAccount: uid twice, then the phone, the hashed password, the
        // verification code and the third-login flag as a string.
        Observable observable =
                service.bindPhoneWithPassword(
                        user.getUid(),
                        user.getUid(),
                        phone,
                        MD5Util.toMD5(pwd),
                        code,
                        AccountManager.isThirdLogin() + "");
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }


    @Override
    public void changePwd(Context context,
                          String oldPassword,
                          String newPassword,
                          ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Old and new passwords are hashed the same way, and the uid is sent twice.
        Observable observable =
                service.changePassword(
                        user.getUid(), user.getUid(),
                        MD5Util.toMD5(oldPassword),
                        MD5Util.toMD5(newPassword));
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void channelLogin(Context context,
                             String channel,
                             String channelUid,
                             String accessToken,
                             ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // Both channelLogin overloads send their channel parameter, which shadows the inherited
        // channel field. The second overload only adds nickName.
        Observable observable = service.channelLogin(channel, channelUid, accessToken);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void channelLogin(Context context,
                             String channel,
                             String channelUid,
                             String accessToken,
                             String nickName,
                             ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable observable = service.channelLogin(channel, channelUid, accessToken, nickName);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void sendBIData(Context context,
                           Long uid, int type,
                           String zoneId, String zoneName,
                           String serverId, String serverName,
                           String roleId, String roleName,
                           int roleLevel,
                           int vip,
                           ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // The uid comes from the caller as a Long, not from the inherited user as in the account
        // methods above.
        Observer<String> observer = new ProgressObserver<>(context, observerOnNextAndErrorListener, false);
        Observable observable =
                service.sendBIData(uid,
                        type,
                        zoneId, zoneName,
                        serverId, serverName,
                        roleId, roleName,
                        roleLevel,
                        vip);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendCustomBIData(Context context, Long uid, String customKey, String zoneId, String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observer<String> observer = new ProgressObserver<>(context, observerOnNextAndErrorListener, false);
        // Same request shape as sendBIData, with a caller-chosen customKey in place of the numeric
        // type.
        Observable observable =
                service.sendCustomBIData(uid,
                        customKey,
                        zoneId, zoneName,
                        serverId, serverName,
                        roleId, roleName,
                        roleLevel,
                        vip
                );
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendActivation(Context context, int type, String serverId, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observer<String> observer = new ProgressObserver<>(context, observerOnNextAndErrorListener, false);
        Observable observable = service.sendActivation(type, serverId);
        toObserverBelrevex(observable, observer);
    }

    @Override
    public void sendActivation(Context context, int type, String zoneId, String serverId, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observer<String> observer = new ProgressObserver<>(context, observerOnNextAndErrorListener, false);
        // This overload adds zoneId before serverId; the shorter one sends only type and serverId.
        Observable observable = service.sendActivation(
                type, zoneId, serverId);
        toObserverBelrevex(observable, observer);
    }


    @Override
    public void payOrderRegist(Context context,
                               OrderInfo orderInfo,
                               ObserverOnNextAndErrorListener<Map<String, String>> observerOnNextAndErrorListener) {
        // The uid is written into the OrderInfo singleton rather than through the orderInfo
        // argument. This line is outside the try, so a null user throws to the caller.
        OrderInfo.getInstance().setUid(user.getUid() + "");
        // Any exception while building the call is caught and ignored. For example,
        // URLEncoder.encode throws on a null ext_info; in that case no request is made and the
        // listener is not called.
        try {
            // TextUtils.isEmpty is true for both null and "", so either one selects the variant
            // without callbackUrl; any other value is sent as the extra last argument. In both
            // branches the channel comes from the order, channelId is inherited, the amount is
            // turned into a string, and ext_info is URL-encoded as UTF-8 before Retrofit gets it.
            if (TextUtils.isEmpty(orderInfo.getCallbackUrl()))
                toObserverBelrevex(context, service
                                .payOrderRegist(
                                        orderInfo.getChannel(),
                                        channelId,
                                        user.getUid() + "",
                                        orderInfo.getItem_name(),
                                        orderInfo.getItemId(),
                                        orderInfo.getItem_amount() + "",
                                        URLEncoder.encode(orderInfo.getExt_info(), "UTF-8"),
                                        orderInfo.getServer_id(),
                                        orderInfo.getSanbox(),
                                        orderInfo.getCurrencyCode(),
                                        orderInfo.getPay_type(),
                                        orderInfo.getZone_id()
                                )
                        , observerOnNextAndErrorListener);
            else
                toObserverBelrevex(context, service
                                .payOrderRegist(
                                        orderInfo.getChannel(),
                                        channelId,
                                        user.getUid() + "",
                                        orderInfo.getItem_name(),
                                        orderInfo.getItemId(),
                                        orderInfo.getItem_amount() + "",
                                        URLEncoder.encode(orderInfo.getExt_info(), "UTF-8"),
                                        orderInfo.getServer_id(),
                                        orderInfo.getSanbox(),
                                        orderInfo.getCurrencyCode(),
                                        orderInfo.getPay_type(),
                                        orderInfo.getZone_id(),
                                        orderInfo.getCallbackUrl()
                                )
                        , observerOnNextAndErrorListener);
        } catch (Exception ignore) {

        }


    }

    @Override
    public void googleSurePay(Context context,
                              String channel,
                              String orderId,
                              String purchaseData,
                              String dataSignature,
                              ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Purchase data and signature are forwarded as received, with the method's channel
        // parameter rather than the inherited field.
        Observable observable =
                service.googleSurePay(
                        channel, orderId,
                        purchaseData,
                        dataSignature);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void resetAccount(Context context, String recoveryId, String recoveryCode, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable observable =
                service.resetAccount(
                        recoveryId,
                        recoveryCode
                );

        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getProductInfo(Context context, String productId, int type, String zone, ObserverOnNextAndErrorListener<List<ProductInfo>> observerOnNextAndErrorListener) {
        Observable observable =
                service.getProductInfo(productId, type, zone);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

    @Override
    public void getShortTermItem(Context context, ObserverOnNextAndErrorListener<List<ShortTermItem>> observerOnNextAndErrorListener) {
        toObserverBelrevex(context, service.getShortTermItem(), observerOnNextAndErrorListener);
    }

    @Override
    public void sendBIData(Context context, Map<String, String> params, Callback<ResponseBody> mCallback) {
        // Each value is looked up by a fixed key, so a key missing from params is passed as null.
        // The call goes through biService, whose client has none of the header, token, sign,
        // logging or retry interceptors, and enqueue runs it asynchronously and reports to
        // mCallback.
        Call<ResponseBody> call =
                biService.sendBIData(
                        params.get("snid"),
                        params.get("gameid"),
                        params.get("clientid"),
                        params.get("ds"),
                        params.get("metric"),
                        params.get("jsonString"));
        call.enqueue(mCallback);
    }

    @Override
    public void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> observerOnNextAndErrorListener) {
        Observable observable = service.isSupportThirdPay();
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener);
    }

}
