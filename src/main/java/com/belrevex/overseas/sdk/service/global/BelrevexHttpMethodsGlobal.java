/*
 * Implements the SDK's account operations against the global HTTP service: init, trial and
 * password login, verification codes, registration, password recovery and change, and account or
 * phone binding. The constructor builds one OkHttp client and Retrofit proxy, which every call
 * shares. Each implemented method picks an endpoint and passes it the inherited productId,
 * channelId or the current user's uid. It then hands the Observable and a TypeConverter to
 * toObserverBelrevex. That helper wraps the listener in a ProgressObserver, validates and unwraps
 * the ReturnValue through HttpResultFunc, runs the request on the IO scheduler and delivers the
 * result or error on the Android main thread.
 */
package com.belrevex.overseas.sdk.service.global;

import android.content.Context;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.AbstractBelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;
import com.belrevex.overseas.sdk.service.global.bean.LoginInfo;
import com.belrevex.overseas.sdk.service.global.bean.ReturnValue;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;
import com.belrevex.overseas.sdk.service.global.converter.LoginInfoToStringConverter;
import com.belrevex.overseas.sdk.service.global.converter.StringToMap;
import com.belrevex.overseas.sdk.service.global.converter.StringToStringConverter;
import com.belrevex.overseas.sdk.service.global.converter.TypeConverter;
import com.belrevex.overseas.sdk.service.global.converter.UserLoginResponseToUserConverter;
import com.belrevex.overseas.sdk.service.interceptor.LoggingInterceptor;
import com.belrevex.overseas.sdk.service.interceptor.RetryIntercepter;
import com.belrevex.overseas.sdk.util.AccessHttpService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BelrevexHttpMethodsGlobal extends AbstractBelrevexHttpMethods {

    /**
     * Retrofit proxy created once in the constructor; every request goes through it.
     */
    private BelrevexGlobalService service;
    /**
     * Every endpoint path in BelrevexGlobalService is resolved relative to this value, and
     * Retrofit requires it to end with a slash.
     */
    private String BASE_URL = "http://203.0.113.10:8888/access_open_api/";

    public BelrevexHttpMethodsGlobal() {
        super();
        // Application interceptors run in the order they are added, so the header interceptor
        // rewrites each request before the logging and retry interceptors see it. Both timeouts
        // are 20 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor_Global())
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryIntercepter(3))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        // Gson decodes each JSON body into ReturnValue, and the RxJava2 adapter lets the service
        // methods return Observable.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        service = retrofit.create(BelrevexGlobalService.class);
    }

    @Override
    public void init(Context context, final ObserverOnNextAndErrorListener<BelrevexChannelInfo> listener) {
        // channelId comes from inherited state rather than from a parameter.
        Observable<ReturnValue<String>> observable = service.init(channelId);
        toObserverBelrevex(context, observable, listener, new TypeConverter<String, BelrevexChannelInfo>() {
            @Override
            public BelrevexChannelInfo convert(String s) {
                // The payload is a JSON string. It is parsed into a Map, and the Map's loginInfo
                // entry is then parsed again as the bean LoginInfo. If that entry is absent,
                // object is null and toString throws; the map operator turns that into an onError
                // call.
                Map temp = new Gson().fromJson(s, Map.class);
                Object object = temp.get("loginInfo");
                LoginInfo loginInfo = new Gson().fromJson(object.toString(), LoginInfo.class);
                // Only uid and udid go into the model User; account, email and phone are set on
                // the model LoginInfo instead.
                User user = new User();
                user.setUid(loginInfo.getUid());
                user.setDevice_id(loginInfo.getUdid());
                com.belrevex.overseas.sdk.model.LoginInfo loginInfo1 = new com.belrevex.overseas.sdk.model.LoginInfo(user, -1, null);
                loginInfo1.setAccount(loginInfo.getAccount());
                loginInfo1.setEmail(loginInfo.getEmail());
                loginInfo1.setPhone(loginInfo.getPhone());
                BelrevexChannelInfo belrevexChannelInfo = new BelrevexChannelInfo();
                belrevexChannelInfo.setDebug(true);
                belrevexChannelInfo.setUserLoginInfo(loginInfo1);
                return belrevexChannelInfo;
            }
        });
    }

    @Override
    public void trialLogin(Context context, ObserverOnNextAndErrorListener<User> listener) {
        // Trial login sends the channel, product and device id from AccessHttpService, and no
        // credentials.
        Observable<ReturnValue<UserLoginResponse>> observable = service.trialLogin(channelId, productId, AccessHttpService.getUDID());
        toObserverBelrevex(context, observable, listener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void channelLogin(Context context, String channel, String channelUid, String accessToken, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
    }

    @Override
    public void channelLogin(Context context, String channel, String channelUid, String accessToken, String nickName, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
    }

    @Override
    public void sendBIData(Context context, Long uid, int type, String zoneId, String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
    }

    @Override
    public void sendCustomBIData(Context context, Long uid, String customKey, String zoneId, String zoneName, String serverId, String serverName, String roleId, String roleName, int roleLevel, int vip, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {

    }

    @Override
    public void sendActivation(Context context, int type, String serverId, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {

    }

    @Override
    public void sendActivation(Context context, int type, String zone_id, String serverId, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {

    }

    @Override
    public void login(Context context, String account, String password, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<ReturnValue<UserLoginResponse>> observable = service.login(productId, account, password);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void payOrderRegist(Context context, OrderInfo orderInfo, ObserverOnNextAndErrorListener<Map<String, String>> observerOnNextAndErrorListener) {
    }

    @Override
    public void googleSurePay(Context context, String channel, String orderId, String purchaseData, String dataSignature, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
    }

    @Override
    public void resetAccount(Context context, String recoveryId, String recoveryCode, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {

    }

    @Override
    public void getProductInfo(Context context, String productId, int type, String zone, ObserverOnNextAndErrorListener<List<ProductInfo>> listObserverOnNextAndErrorListener) {
    }

    @Override
    public void getVerifyCode(Context context, String phone, ObserverOnNextAndErrorListener<String> listener) {
        // This requests the password-recovery code, which findPwd later takes as its code
        // argument.
        Observable<ReturnValue<String>> observable = service.getFindPasswordCode(productId, phone);
        toObserverBelrevex(context, observable, listener, new StringToStringConverter());
    }

    @Override
    public void getRegistVerifyCode(Context context, String phone, ObserverOnNextAndErrorListener<Map<String, Object>> listener) {
        // StringToMap turns the String payload into the Map the listener expects.
        Observable<ReturnValue<String>> observable = service.getRegisterCode(productId, phone);
        toObserverBelrevex(context, observable, listener, new StringToMap());
    }

    @Override
    public void getBindVerifyCode(Context context, String email, ObserverOnNextAndErrorListener<Map<String, Object>> listener) {
        // Needs a logged-in user, because the inherited user supplies the uid; if user is null
        // this line throws. The email argument is sent as the mobile parameter.
        Observable<ReturnValue<String>> observable = service.getBindPhoneCode(productId, user.getUid(), email);
        toObserverBelrevex(context, observable, listener, new StringToMap());
    }

    @Override
    public void findPwd(Context context, String account, String code, String newPassword, ObserverOnNextAndErrorListener<User> listener) {
        // account is sent as the mobile parameter. A successful reset returns a logged-in user,
        // just as login does.
        Observable<ReturnValue<UserLoginResponse>> observable = service.findPwd(productId, code, account, newPassword);
        toObserverBelrevex(context, observable, listener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void registerByAccount(Context context, String account, String pwd, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        Observable<ReturnValue<UserLoginResponse>> observable = service.registerByAccount(productId, account, pwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void registerByCode(Context context, String mobile, String verifyCode, String newPassword, ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener) {
        // Arguments are reordered to match the service signature, with code before mobile.
        Observable<ReturnValue<UserLoginResponse>> observable = service.registerByCode(productId, verifyCode, mobile, newPassword);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new UserLoginResponseToUserConverter());
    }

    @Override
    public void bindAccount(Context context, String account, String pwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // bindAccount, bindPhone and changePwd all read the uid of the inherited user, so a user
        // must be logged in first. The LoginInfo response is reduced to a String for the listener.
        Observable<ReturnValue<LoginInfo>> observable = service.bindAccount(account, user.getUid(), pwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new LoginInfoToStringConverter());
    }

    @Override
    public void bindPhone(Context context, String phone, String code, String pwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        // Calls bindPhoneWithPassword.hl through the service method named bindEmail; the phone
        // argument is sent as the phone parameter.
        Observable<ReturnValue<LoginInfo>> observable = service.bindEmail(productId, user.getUid(), code, phone, pwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new LoginInfoToStringConverter());
    }

    @Override
    public void changePwd(Context context, String oldPwd, String newPwd, ObserverOnNextAndErrorListener<String> observerOnNextAndErrorListener) {
        Observable<ReturnValue<String>> observable = service.changePwd(user.getUid(), oldPwd, newPwd);
        toObserverBelrevex(context, observable, observerOnNextAndErrorListener, new StringToStringConverter());
    }

    @Override
    public void sendBIData(Context context, Map<String, String> paramMap, Callback<ResponseBody> callback) {
    }

    @Override
    public void isSupportThirdPay(Context context, ObserverOnNextAndErrorListener<Boolean> listener) {
    }

    @Override
    public void getShortTermItem(Context context, ObserverOnNextAndErrorListener<List<ShortTermItem>> listener) {
    }

    /**
     * Wraps the listener in a ProgressObserver bound to context, which then receives the converted
     * value or the error, and delegates to the overload below.
     */
    private <E, T> void toObserverBelrevex(Context context, Observable<ReturnValue<E>> observable, ObserverOnNextAndErrorListener<T> listener, TypeConverter<E, T> converter) {
        Observer<T> observer = new ProgressObserver<>(context, listener);
        this.toObserverBelrevex(observable, observer, converter);
    }

    /**
     * The Observable is cold, so subscribe here is what actually sends the request. map runs
     * HttpResultFunc on the IO thread together with the network call. observeOn moves onNext and
     * onError to the main thread, so listeners may touch UI. unsubscribeOn keeps disposal, and
     * with it cancelling the HTTP call, off the main thread.
     */
    private <E, T> void toObserverBelrevex(Observable<ReturnValue<E>> observable, Observer<T> observer, TypeConverter<E, T> converter) {
        observable
                .map(new HttpResultFunc<>(converter))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 用来统一处理Http的resultCode,并将HttpResult的Data部分剥离出来返回给subscriber
     *
     * @param <T> Subscriber真正需要的数据类型，也就是Data部分的数据类型
     */
    private static class HttpResultFunc<E, T> implements Function<ReturnValue<E>, T> {

        /**
         * Per-request converter that turns the ReturnValue payload into the listener's type.
         */
        private TypeConverter<E, T> converter;

        private HttpResultFunc(TypeConverter<E, T> converter) {
            this.converter = converter;
        }

        @Override
        public T apply(ReturnValue<E> httpResult) throws Exception {
            // A failed ReturnValue becomes a BelrevexException; its code is getCode().hashCode()
            // and its cause carries the server description. Because it is thrown inside map, it
            // reaches the observer's onError and the converter never runs.
            if (!httpResult.isSuccess()) {
                throw new BelrevexException(httpResult.getCode().hashCode(), new Throwable(httpResult.getDesc()));
            }
            // On success only the value is passed on; code and description are dropped.
            return converter.convert(httpResult.getValue());
        }
    }
}
