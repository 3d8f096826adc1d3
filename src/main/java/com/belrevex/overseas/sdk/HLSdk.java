/*
 * Acts as the SDK's single entry point for the game: the static init creates one HLSdk bound to
 * the game activity, asks the server for channel settings, and sets initSuccess only when that
 * request returns data. Login runs in BaseContentActivity, which hands its result back through a
 * local broadcast to LocalReceiver; the receiver stores the login in BelrevexChannelInfo, where
 * pay, accountManage and logout later read it. Role data passed to setUserExtData is filled with
 * defaults and kept in static fields, and later feeds order fields and BI reports. Payment goes to
 * GooglePay, PayActivity or a WebView purchase page, and purchase results come back through
 * onActivityResult. The account, login, payment, role-data and pause/resume entry points do
 * nothing until init has succeeded.
 */
package com.belrevex.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.activity.PayActivity;
import com.belrevex.overseas.sdk.activity.WebViewPurchaseActitivy;
import com.belrevex.overseas.sdk.api.ExitCallback;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.floatwindow.MyWindowManager;
import com.belrevex.overseas.sdk.handler.BIPollingHandler;
import com.belrevex.overseas.sdk.model.ActionType;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.EventReportType;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.facebookshare.FacebookHelper;
import com.belrevex.overseas.sdk.module.googlefirebase.GoogleFirebase;
import com.belrevex.overseas.sdk.module.googlepay.GooglePay;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogout;
import com.belrevex.overseas.sdk.observer.AdjustReportObserver;
import com.belrevex.overseas.sdk.observer.FacebookReportObserver;
import com.belrevex.overseas.sdk.reflection.AIHelperReflectUtil;
import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;
import com.belrevex.overseas.sdk.reflection.FacebookReflectUtil;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.OpenUDID_manager;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.subject.EventReporter;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HLSdk implements IHLSdk {

    /**
     * Guards against opening the login page twice. login sets it to true, and only LocalReceiver
     * clears it when an ACTION_LOGIN broadcast arrives. Until that broadcast comes, every further
     * login call returns without doing anything.
     */
    private boolean isLogining = false;

    /**
     * These are the action names and extra keys LocalReceiver reads: LOGIN_RESULT is a boolean,
     * LOGIN_USER a serialized LoginInfo, and LOGIN_FAIL_MES the failure text passed to
     * onLoginFailed.
     */
    public static final String ACTION_LOGIN = "com.belrevex.overseas.sdk.receiver.local.LOGIN";
    public static final String ACTION_LOGOUT = "com.belrevex.overseas.sdk.receiver.local.LOGOUT";
    public static final String LOGIN_RESULT = "loginResult";
    public static final String LOGIN_USER = "user";
    public static final String LOGIN_FAIL_MES = "failMsg";

    public LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    /**
     * Static and set to true only in init's onNext branch with non-null channel info. Nothing in
     * this class sets it back to false, including onDestroy.
     */
    public static boolean initSuccess = false;

    private GooglePay googlePay;//谷歌支付

    /**
     * Set by the seven-argument pay so LocalReceiver can report to the same callback.
     */
    private PayCallback payCallback;
    private LoginCallback loginCallback;

    /**
     * Both are static and set by the constructor and init, and both are cleared by onDestroy.
     * getApi, the Facebook share methods and the logout broadcast all go through them, so they see
     * null after onDestroy.
     */
    public static Activity mGameActivity;
    public static HLSdk instance;

    /**
     * Reassigned on every setLanguage call to the "belrevex_language" preferences.
     */
    private static SharedPreferences sp;
    /**
     * ZONE_ID and SERVER_ID are set by setUserExtData and overwritten by reportSDKEvent. logout
     * sets them to "". sendBIData picks its clientid from them and ROLE_ID supplies its roleid.
     */
    private static String ZONE_ID = "";
    private static String SERVER_ID = "";
    private String ROLE_ID = "";

    /**
     * These are the keys of the parameter map that sendBIData builds and posts.
     */
    public static final String BI_SNID = "snid";
    public static final String BI_BIGAMEID = "gameid";
    public static final String BI_CLIENTID = "clientid";
    public static final String BI_DS = "ds";
    public static final String BI_METRIC = "metric";
    public static final String BI_JSONSTRING = "jsonString";

    /**
     * Holds the last map accepted by setUserExtData, after defaults were filled in, and is null
     * until then. Both pay paths copy server and zone from it only when it is non-null.
     * reportSDKEvent falls back to "0" when it is null.
     */
    private static Map<String, String> userExtData;

    /**
     * Filled by the static block at the end of the class. Its keys are the only language codes
     * setLanguage stores, and getSupportLanguage returns this same map object.
     */
    public static Map<String, String> defLanMap = new HashMap<String, String>();
    /**
     * Nothing in this class assigns it. reportData sends whatever it holds as bi_gps_adid, which
     * is null if it was never set.
     */
    public static String googleADID;

    /**
     * The named-event reporter behind reportData(String, TreeMap); the observers created in the
     * constructor subscribe to it.
     */
    private EventReporter eventReporter;
    private AdjustReportObserver adjustReportObserver;
    private FacebookReportObserver facebookReportObserver;

    /**
     * Private, so only init creates it, and only once while instance is null. It stores the
     * activity and login callback, registers the login/logout receiver, and prepares the HTTP,
     * account, Google Play and event-report helpers before any request is made.
     */
    private HLSdk(Activity context, LoginCallback loginCallback) {

        mGameActivity = context;
        this.loginCallback = loginCallback;

        //注册广播
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // One filter holds both actions, so a single receiver handles login results as well as
        // logout requests.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOGIN);
        intentFilter.addAction(ACTION_LOGOUT);
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        //获取谷歌Adid
        Util.getGoogleAdid(context);

        //AppsFlyer AppsFlyerId
        if (AppsFlyerReflectUtil.getInstance() != null) {
            // The AppsFlyer id is added as a request header only when reflection finds the library
            // and it returns a non-empty id.
            String mUid = AppsFlyerReflectUtil.getInstance().getUid(mGameActivity);
            if (!TextUtils.isEmpty(mUid)) {
                AccessHttpService.putAppsFlyerIdHeader(mUid);
            }
        }


        //网络请求初始化
        AccessHttpService.init(mGameActivity, BuildPackageInfo.init(mGameActivity));
        //账号管理工具初始化
        AccountManager.init(context);

        //谷歌支付初始化
        googlePay = new GooglePay();

        // Created before the observers because each observer takes the reporter in its
        // constructor.
        eventReporter = new EventReporter();

        // The Adjust observer exists only when reflection finds Adjust. The Facebook observer is
        // always attached.
        if (AdjustReflectUtil.getInstance() != null) {
            adjustReportObserver = new AdjustReportObserver(eventReporter);
        }

        facebookReportObserver = new FacebookReportObserver(eventReporter);
    }

    public static String getZoneId() {
        return ZONE_ID;
    }

    /**
     * The value is replaced again by the next setUserExtData or reportSDKEvent, and cleared by
     * logout.
     */
    public static void setZoneId(String zoneId) {
        HLSdk.ZONE_ID = zoneId;
    }

    public static String getServerId() {
        return SERVER_ID;
    }

    /**
     * Same lifetime as the zone id: setUserExtData and reportSDKEvent replace it, and logout
     * clears it.
     */
    public static void setServerId(String serverId) {
        HLSdk.SERVER_ID = serverId;
    }

    //sdk初始化
    public static synchronized void init(Activity activity, final InitCallback initCallback, final LoginCallback loginCallback) {
        // Firebase and Facebook are set up on every call, including each retry. The HLSdk instance
        // is built only on the first call, so the login callback given then stays in effect, and
        // later callbacks passed here are used only for the init result and retry. synchronized
        // covers only the start of the request; the result arrives later through the listener.
        LogUtil.print("init: ");

        GoogleFirebase.getInstance(activity);//Google Firebase初始化；

        FacebookReflectUtil.getInstance().init(activity);

        // A retry after a failed request reuses the existing instance, because the instance is
        // created before the server answers.
        if (instance == null) {
            instance = new HLSdk(activity, loginCallback);
        }

        // Channel settings are fetched asynchronously. initSuccess changes only in onNext when the
        // result is non-null, so guarded calls made before the answer arrives return at once.
        BelrevexHttpMethods.getInstance().init(activity, new ObserverOnNextAndErrorListener<BelrevexChannelInfo>() {
            @Override
            public void onNext(BelrevexChannelInfo belrevexChannelInfo) {
                // A null result is sent to onError with code -1001, so it gets the same fail
                // callback and retry dialog as a network error. If reading the message resource
                // throws, only a stack trace is printed and the game hears nothing.
                if (belrevexChannelInfo == null) {
                    try {
                        onError(new BelrevexException(-1001, new Throwable(activity.getResources().getString(R.string.hl_init_fail_dialog_msg))));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //初始化本地保存的渠道信息
                    BelrevexChannelInfo.init(belrevexChannelInfo);
                    //根据后台返回的UI类型，确定sdk的UI类型
                    UISwitchUtil.setUiType(BelrevexChannelInfo.getInstance().getUitype());
                    //根据后台返回信息，设置调试模式开关
                    LogUtil.setDebug(BelrevexChannelInfo.getInstance().isDebug());
                    //初始化完成
                    initSuccess = true;

                    //初始化成功回调ChannelInfo
                    ChannelInfo channelInfo = new ChannelInfo();
                    // The ChannelInfo given to the game is built from the local package info, not
                    // from the server response. It is also stored back into BuildPackageInfo.
                    channelInfo.setId(BuildPackageInfo.getInstance().getChannelId());
                    channelInfo.setProductId(BuildPackageInfo.getInstance().getProductId());
                    BuildPackageInfo.getInstance().setChannelInfo(channelInfo);
                    // onInitSuccess runs before BI polling starts and before the AIHelp setup, so
                    // code inside the callback runs ahead of both.
                    initCallback.onInitSuccess(channelInfo);
                    LogUtil.print("belrevexChannelInfo=" + belrevexChannelInfo.toString());

                    //开启轮询
                    BIPollingHandler.startPollingService(activity, BIPollingHandler.BEAT_MILLIS);

                    //AIhelpSdk 初始化
                    String AIHelp_appSecret = BelrevexChannelInfo.getInstance().getAIHelp_appSecret();
                    String AIHelp_domain = BelrevexChannelInfo.getInstance().getAIHelp_domain();
                    String AIHelp_appId = BelrevexChannelInfo.getInstance().getAIHelp_appId();
                    // AIHelp is initialized only when all three server values are non-empty and
                    // reflection finds the library.
                    if (!TextUtils.isEmpty(AIHelp_appSecret) && !TextUtils.isEmpty(AIHelp_domain) && !TextUtils.isEmpty(AIHelp_appId)) {
                        if (AIHelperReflectUtil.getInstance() != null) {
                            AIHelperReflectUtil.getInstance().init(activity, AIHelp_appSecret, AIHelp_domain, AIHelp_appId);
                        }
                    }

                }
            }

            @Override
            public void onError(BelrevexException e) {
                // Each failure reports onInitFail and then shows a retry dialog. A retry that
                // fails again reports onInitFail again and shows a new dialog.
                LogUtil.print(e.getMessage());
                //初始化失败，回调
                initCallback.onInitFail(e.getMessage());

                // handle初始化错误-弹出重试窗，并在点击重试后重新初始化SDK
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.hl_init_fail_dialog_title);
                builder.setMessage(R.string.hl_init_fail_dialog_msg);
                builder.setPositiveButton(R.string.hl_init_fail_dialog_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the whole init again with the same activity and callbacks,
                        // including the Firebase and Facebook setup.
                        init(activity, initCallback, loginCallback);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Full-screen flags are applied after show(), to the dialog that is already
                // displayed.
                Util.setDialogFullScreen(alertDialog);
            }
        });
    }

    //获取支持的语言
    public static Map<String, String> getSupportLanguage(Activity activity) {
        // Returns the shared static map itself, so any change a caller makes also changes which
        // keys setLanguage accepts.
        LogUtil.print("cp 获取语言支持");
        return defLanMap;
    }


    /**
     * Stores the choice under "hl_language" in the "belrevex_language" preferences. A key missing
     * from defLanMap stores "" instead and shows a toast. A key that is present triggers the
     * restart dialog; apply() writes asynchronously, so calling it after show() still saves the
     * value.
     */
    public static void setLanguage(Activity activity, String lanKey) {
        LogUtil.print("玩家 设置语言支持开始");
        sp = activity.getSharedPreferences("belrevex_language", Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = sp.edit();

        if (!defLanMap.containsKey(lanKey)) {
            LogUtil.print("玩家 设置语言失败！");
            ed.putString("hl_language", "");
            Toast.makeText(activity, R.string.hl_init_fail_dialog_title, Toast.LENGTH_SHORT).show();
            ed.apply();
            return;
        }
        ed.putString("hl_language", lanKey);
        LogUtil.print("玩家 设置语言支持成功！");
        showRestartDialog(activity);
        ed.apply();
    }

    /**
     * Returns null before the first init and after onDestroy. After a failed init it still returns
     * the instance, because the instance is built before the request.
     */
    public static IHLSdk getApi() {
        return instance;
    }

    @Override
    public void accountManage() {
        LogUtil.print("accountManage: ");
        // Requires a finished init, like every other guarded entry point.
        if (!initSuccess || instance == null) {
            LogUtil.print("accountManage: 必须先进行初始化");
            return;
        }

        // A logged-in user gets the account page, which is BaseContentActivity in mode 1. Anyone
        // else is sent to login, which runs its own checks.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() != null && BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()) {
            //已登录-账号管理页
            BaseContentActivity.start(mGameActivity, 1);
        } else {
            login(mGameActivity);
        }
    }

    //登录
    @Override
    public void login(Activity activity) {
        LogUtil.print("login: ");
        // Returns silently before init, so no loginCallback is invoked.
        if (!initSuccess || instance == null) {
            LogUtil.print("login: 必须先进行初始化");
            return;
        }

        //防止重复打开登录
        if (!isLogining) {
            // Set before the page opens and cleared only in LocalReceiver. If no ACTION_LOGIN
            // broadcast ever arrives, later login calls are ignored.
            isLogining = true;
            //打开活动（登录页）
            BaseContentActivity.start(activity, 0);
            //上传Activation
            BelrevexHttpMethods.getInstance().sendActivation(activity, 2, "0", new ObserverOnNextAndErrorListener<String>() {
                @Override
                public void onNext(String jsonSuccess) {
                    LogUtil.print("sendActivation complete.");
                }

                @Override
                public void onError(BelrevexException e) {
                    LogUtil.print("sendActivation complete.");
                }
            });
        }
    }

    //登出
    @Override
    public void logout(Activity activity) {
        // Returns silently before init, so no onLogout is called.
        LogUtil.print("logout: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("logout: 必须先进行初始化");
            return;
        }

        // 根据用户的登录类型做对应登出处理
        if(BelrevexChannelInfo.getInstance().getUserLoginInfo() != null) {
            // The stored loginType decides which provider to sign out of: Google sign-out (only
            // when an activity is given) or a Facebook disconnect. Other login types only have
            // their stored login cleared.
            int loginType = BelrevexChannelInfo.getInstance().getUserLoginInfo().getLoginType();
            LogUtil.print("logout:  loginType=" + loginType);
            if (LoginTypeConstants.isGoogleLogin(loginType)) { //谷歌账号登录类型，走谷歌登出
                if(activity != null) {
                    GoogleLogout.getInstance().logOut(activity);
                }
            } else if(LoginTypeConstants.isFacebookLogin(loginType)) { //Facebook账号登录类型
                FacebookLogin.disconnectFromFacebook();
            }
            // After this, pay and accountManage treat the user as not logged in.
            BelrevexChannelInfo.getInstance().setUserLoginInfo(null);
        }

        // Uses the same two flags that LocalReceiver checks before opening the float window.
        if (BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow()) { //关闭浮标
            MyWindowManager.onLogout();
        }
        AccountManager.clearLoginType();

        //清除Cookie信息，彻底清理账号信息
        CookieSyncManager.createInstance(activity.getApplicationContext());
        // Removes WebView cookies so a web-based login session is not reused by the next account.
        CookieManager.getInstance().removeAllCookie();

        // Cleared so later BI sends carry no clientid or roleid from the old role.
        ZONE_ID = "";
        SERVER_ID = "";
        ROLE_ID = "";

        // Called whether or not a user was logged in. It is also reached when an ACTION_LOGOUT
        // broadcast arrives.
        loginCallback.onLogout();//统一调用登出回调方法
    }


    //退出
    @Override
    public void exit(final Activity activity, final ExitCallback exitCallback) {
        LogUtil.print("exit: ");
        // Before init the call returns and exitCallback is never invoked.
        if (!initSuccess || instance == null) {
            LogUtil.print("exit: 必须先进行初始化");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_exit_title);
        builder.setMessage(R.string.dialog_exit_content);
        // The listener body is empty; AlertDialog buttons dismiss the dialog by default, so
        // cancelling just closes it.
        builder.setNegativeButton(R.string.dialog_exit_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.dialog_exit_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The SDK only asks for confirmation. Closing the game is left to onExitSuccess.
                exitCallback.onExitSuccess();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Util.setDialogFullScreen(dialog);
    }

    @Override
    public void pay(final Activity activity, final String itemId, final String itemName, final Long amount, String currency, final String callBackInfo, final PayCallback payCallback) {
        // The Google Play path fills the order through OrderInfo.getInstance() and hands the item
        // to GooglePay. amount and currency are not written to the order here, and GooglePay
        // receives only itemId and callBackInfo.
        LogUtil.print("pay: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("pay: 必须先进行初始化");
            return;
        }

        // Without a logged-in user the call returns and payCallback is not called.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() == null || !BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()) {
            LogUtil.print("accountManage: 必须先登录");
            return;
        }

        this.payCallback = payCallback;


        final OrderInfo orderInfo = OrderInfo.getInstance();
        orderInfo.setItemId(itemId);
        orderInfo.setItem_name(itemName);
        orderInfo.setExt_info(callBackInfo);
        // isSandBox from the package third info goes through Integer.valueOf, so a missing or
        // non-numeric value throws NumberFormatException out of pay.
        orderInfo.setSanbox(Integer.valueOf(BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox")));
        orderInfo.setChannel("google");
        orderInfo.setChannelId(BuildPackageInfo.getInstance().getChannelId());
        // Only set when setUserExtData has run.
        if (userExtData != null) {
            setOrderServerAndZone(orderInfo);
        }
        // GooglePay.process always runs on the activity's UI thread, so the game can call pay from
        // another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googlePay.process(activity, itemId, callBackInfo, payCallback);
            }
        });
    }

    @Override
    public void pay(Activity activity, String itemId, String itemName, Long amount, String currency, String callBackInfo, PayType payType, boolean useThirdPay, PayCallback payCallback) {
        // Passes a null callbackUrl, which leaves any callbackUrl already on the order unchanged.
        pay(activity, itemId, itemName, amount, currency, callBackInfo, payType, useThirdPay, null, payCallback);
    }


    @Override
    public void pay(final Activity activity, String itemId, String itemName, Long amount, String currency, String callBackInfo, PayType payType, boolean useThirdPay, String callbackUrl, final PayCallback payCallback) {
        // The parameters go to Util.showParams2Check before the init and login checks, so calls
        // that are rejected later are shown too.
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("interface", "pay");
        paramsMap.put("itemId", itemId);
        paramsMap.put("itemName", itemName);
        paramsMap.put("amount", amount + "");
        paramsMap.put("currency", currency);
        paramsMap.put("callBackInfo", callBackInfo);
        paramsMap.put("payType", payType.toString());
        paramsMap.put("useThirdPay", useThirdPay + "");
        paramsMap.put("callbackUrl", callbackUrl);
        Util.showParams2Check(activity, paramsMap);

        // Wraps the game's callback so the flows below can call onSuccess and onFail without
        // checking for null.
        final PayCallback myPayCallback = new PayCallback() {
            @Override
            public void onSuccess() {
                if (payCallback != null) {
                    payCallback.onSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                if (payCallback != null) {
                    payCallback.onFail(msg);
                }
            }
        };

        LogUtil.print("pay: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("pay: 必须先进行初始化");
            return;
        }

        // Without a logged-in user the call returns and the game's callback is never called.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() == null || !BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().isLoginedUser()) {
            LogUtil.print("accountManage: 必须先登录");
            return;
        }

        //上报服务（后台）事件
        reportSDKEvent(activity, ActionType.TO_PURCHASE.getType());

        // Agent payment always goes through the third-party flow. For example, AGENTPAYMENT with
        // useThirdPay=false acts as if true was passed; if the server then disables third-party
        // pay, it ends in the unsupported-pay toast, not in Google Play.
        if ((payType == PayType.AGENTPAYMENT) && !useThirdPay) {
            LogUtil.print("选择点卡、短代类支付时，支付接口参数useThirdPay必须为true");
            useThirdPay = true;
        }

        OrderInfo orderInfo = OrderInfo.getInstance();
        if(!TextUtils.isEmpty(callbackUrl)) {
            orderInfo.setCallbackUrl(callbackUrl);
        }
        // The route is chosen like this: the caller's flag plus the server's flag opens
        // PayActivity; otherwise WALLET goes to the Google Play overload, which checks init and
        // login again; any other case shows the unsupported toast.
        if (useThirdPay && BelrevexChannelInfo.getInstance().isUseThirdPay()) {
            Log.i("molPay", "test1==>" + BuildPackageInfo.getInstance().getThirdInfo().get("test1"));
            Map<String, String> test1 = new Gson().fromJson(BuildPackageInfo.getInstance().getThirdInfo().get("test1"), Map.class);
            Util.logMap(test1);
            orderInfo.setItemId(itemId);
            orderInfo.setItem_name(itemName);
            orderInfo.setItem_amount(amount);
            orderInfo.setCurrencyCode(currency);
            orderInfo.setExt_info(callBackInfo);
            orderInfo.setSanbox(Integer.valueOf(BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox")));
            orderInfo.setChannelId(BuildPackageInfo.getInstance().getChannelId());
            if (userExtData != null) {
                setOrderServerAndZone(orderInfo);
            }

            //设置支付页的支付回调
            PayActivity.payCallback = myPayCallback;
            //跳转到支付页
            Intent intent = new Intent(activity, PayActivity.class);
            Bundle mBundle = new Bundle();
            // The current orientation is passed on so PayActivity can be shown in the same
            // orientation.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mBundle.putBoolean("landscape", true);
            } else {
                mBundle.putBoolean("landscape", false);
            }

            // Any other payType starts PayActivity with no payActivityModel extra.
            switch (payType) {
                case WALLET:
                    mBundle.putString("payActivityModel", PayActivity.PAYACTIVITY_MODEL_WALLET);
                    break;
                case AGENTPAYMENT:
                    mBundle.putString("payActivityModel", PayActivity.PAYACTIVITY_MODEL_CASHCARD);
                    break;
            }
            intent.putExtras(mBundle);
            activity.startActivity(intent);
        } else if (payType == PayType.WALLET) {
            //发起谷歌支付
            pay(activity, itemId, itemName, amount, currency, callBackInfo, myPayCallback);
        } else {
            T.show(activity, activity.getString(R.string.hl_pay_unspport), false);
        }
    }

    /**
     * Registers the order already held in OrderInfo, from the last pay call, with the chosen
     * channel and server pay type. If the server returns a purchase URL, it opens that URL in
     * WebViewPurchaseActitivy.
     */
    public static void thirdPartyPay(final Activity activity, final PayChannelModel.PayChannel payChannel, ServerPayType payType, final PayCallback mPayCallback) {
        OrderInfo orderInfo = OrderInfo.getInstance();
        orderInfo.setChannel(payChannel.getValue());
        orderInfo.setPay_type(payType.getType());
        BelrevexHttpMethods.getInstance().payOrderRegist(activity, orderInfo, new ObserverOnNextAndErrorListener<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> stringStringMap) {
                // A null map has no orderId and reaches the fail callback below.
                String order = stringStringMap == null ? null : stringStringMap.get("orderId");
                // A null map or one without purchaseUrl ends in onFail("No purchase url"). With a
                // null callback it only logs and returns before the orderId is saved.
                if (stringStringMap == null || !stringStringMap.containsKey("purchaseUrl")) {
                    if(mPayCallback == null) {
                        Log.i("BelrevexPAY", "支付回调接口为空，请检查回调");
                        return;
                    }
                    mPayCallback.onFail("No purchase url");
                } else {
                    String purchaseUrl = stringStringMap.get("purchaseUrl");
                    Intent intent = new Intent(activity, WebViewPurchaseActitivy.class);
                    intent.putExtra("purchaseUrl", purchaseUrl);
                    // The WebView purchase returns its result to activity's onActivityResult.
                    activity.startActivityForResult(intent, WebViewPurchaseActitivy.request_purchase_code);
                }
                // Also runs when the URL is missing but a callback exists, so the orderId may be
                // stored as null.
                OrderInfo.getInstance().setOrderId(order);
                Util.logMap(stringStringMap);
            }

            @Override
            public void onError(BelrevexException e) {
                Log.i("payOrderRegist", "BelrevexException == " + e.toString());
                if(mPayCallback == null) {
                    Log.i("BelrevexPAY", "支付回调接口为空，请检查回调");
                } else {
                    mPayCallback.onFail("Order regist fail.");
                }
            }
        });
    }

    @Override
    public void setUserExtData(Activity activity, Map<String, String> userExtData) {
        // Checks and fills in the map, stores it, copies the ids into the static fields, and then
        // sends either an activation event (choose server or role) or a BI event. The fill-in
        // writes into the caller's map, and the same map object is stored, so later changes made
        // by the game show up in pay.
        LogUtil.print("setUserExtData: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("setUserExtData: 必须先进行初始化");
            Toast.makeText(activity, R.string.hl_error_init, Toast.LENGTH_LONG).show();
            return;
        }

        // A null map or one without ACTION is refused with a toast and nothing is sent.
        if (!checkUserExtData(activity, userExtData)) {
            return;
        }

        setUserExtData(userExtData);
        // These are read after the defaults are filled in. For BI actions ZONE_ID and SERVER_ID
        // are numeric text or "0". For choose actions SERVER_ID is "unknown" if it was blank, and
        // ZONE_ID may be null, which sendBIData treats as empty.
        ZONE_ID = userExtData.get("ZONE_ID");
        SERVER_ID = userExtData.get("SERVER_ID");
        ROLE_ID = userExtData.get("ROLE_ID");
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.putAll(userExtData);

        Util.showParams2Check(activity, paramsMap);

        //发送数据
        //如果是选服、选角色
        if (userExtData.get("ACTION").equals(ActionType.CHOOSE_ROLE.getType()) || userExtData.get("ACTION").equals(ActionType.CHOOSE_SERVER.getType())) {
            // Choose-server and choose-role send the raw SERVER_ID string with the ACTION parsed
            // as an int. Only this branch skips the role, level and VIP fields.
            BelrevexHttpMethods.getInstance().sendActivation(activity, Integer.valueOf(userExtData.get("ACTION")), userExtData.get("SERVER_ID"), new ObserverOnNextAndErrorListener<String>() {
                @Override
                public void onNext(String jsonSuccess) {
                    LogUtil.print("sendActivation complete.");
                }

                @Override
                public void onError(BelrevexException e) {
                    LogUtil.print("sendActivation complete.");
                }
            });
        } else {//其他情况
            // Uses uid 0 when no user is logged in; the missing login info throws and is caught.
            Long uid = 0L;
            try {
                 uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
            } catch (Exception e) {
                uid = 0L;
            }
            // Custom events read the lower-case custom_key that checkUserExtData copied from
            // CUSTOM_KEY, and send null if neither key was given. ROLE_LEVEL and VIP parse safely
            // because checkBiData has already turned bad values into "0", for example "abc"
            // becomes 0.
            if(userExtData.get("ACTION").equals(ActionType.CUSTOM.getType())) {
                BelrevexHttpMethods.getInstance().sendCustomBIData(activity, uid, userExtData.get("custom_key"), userExtData.get("ZONE_ID"), userExtData.get("ZONE_NAME"), userExtData.get("SERVER_ID"), userExtData.get("SERVER_NAME"), userExtData.get("ROLE_ID"), userExtData.get("ROLE_NAME"), Integer.valueOf(userExtData.get("ROLE_LEVEL")), Integer.valueOf(userExtData.get("VIP")), new ObserverOnNextAndErrorListener<String>() {
                    @Override
                    public void onNext(String jsonSuccess) {
                        LogUtil.print("sendCustomBIData complete.");
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        LogUtil.print("sendCustomBIData complete.");
                    }
                });
            } else {
                // Every other action goes to the standard BI endpoint with the same filled-in
                // fields and ACTION as an int.
                BelrevexHttpMethods.getInstance().sendBIData(activity, uid, Integer.valueOf(userExtData.get("ACTION")), userExtData.get("ZONE_ID"), userExtData.get("ZONE_NAME"), userExtData.get("SERVER_ID"), userExtData.get("SERVER_NAME"), userExtData.get("ROLE_ID"), userExtData.get("ROLE_NAME"), Integer.valueOf(userExtData.get("ROLE_LEVEL")), Integer.valueOf(userExtData.get("VIP")), new ObserverOnNextAndErrorListener<String>() {
                    @Override
                    public void onNext(String jsonSuccess) {
                        LogUtil.print("sendBIData complete.");
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        LogUtil.print("sendBIData complete.");
                    }
                });
            }
        }
    }

    /**
     * Puts the last role data's server and zone ids on the order. Choose-server and choose-role
     * actions default SERVER_ID only as a string, so a missing or non-numeric id becomes 0, as for
     * BI data, while the game's data stays as given.
     */
    private void setOrderServerAndZone(OrderInfo orderInfo) {
        Map<String, String> ids = new HashMap<>(userExtData);
        checkInteger(ids, "SERVER_ID");
        checkInteger(ids, "ZONE_ID");
        orderInfo.setServer_id(Integer.valueOf(ids.get("SERVER_ID")));
        orderInfo.setZone_id(Integer.valueOf(ids.get("ZONE_ID")));
    }

    // 参数必填效验
    private boolean checkUserExtData(Context context, Map<String, String> userExtData) {
        // Returns false only for a null map or a missing ACTION, each with a toast. Every other
        // gap is filled in place, so the method always returns true once ACTION is present.
        if (userExtData == null) {
            Toast.makeText(context, R.string.hl_error_init, Toast.LENGTH_LONG).show();
            LogUtil.print("userExtData不能为空");
            return false;
        }

        if (!userExtData.containsKey("ACTION")) {
            Toast.makeText(context, R.string.hl_actiontype_null, Toast.LENGTH_LONG).show();
            LogUtil.print("数据报送ActionType不能为空");
            return false;
        }

        //如果是选服、选角色
        if (userExtData.get("ACTION").equals(ActionType.CHOOSE_ROLE.getType()) || userExtData.get("ACTION").equals(ActionType.CHOOSE_SERVER.getType())) {
            // Choose actions only need SERVER_ID, filled as text. Every other action gets the full
            // set of BI defaults.
            checkActivation(userExtData);
        } else {
            checkBiData(userExtData);
        }
        // The upper-case CUSTOM_KEY is kept, and its value is also copied under custom_key.
        if(userExtData.containsKey("CUSTOM_KEY")) {
            userExtData.put("custom_key", userExtData.get("CUSTOM_KEY"));
        }
        return true;
    }

    /**
     * Integer fields get "0" and text fields get "unknown". For example, {ZONE_ID:"",
     * ROLE_NAME:null, VIP:"2"} becomes {ZONE_ID:"0", ROLE_NAME:"unknown", VIP:"2"}.
     */
    private void checkBiData(Map<String, String> userExtData) {
        checkInteger(userExtData, "ZONE_ID");
        checkString(userExtData, "ZONE_NAME");
        checkInteger(userExtData, "SERVER_ID");
        checkString(userExtData, "SERVER_NAME");
        checkString(userExtData, "ROLE_ID");
        checkString(userExtData, "ROLE_NAME");
        checkInteger(userExtData, "ROLE_LEVEL");
        checkInteger(userExtData, "VIP");
    }


    /**
     * Only null or "" is replaced, so a value made only of spaces is kept as it is.
     */
    private void checkString(Map<String, String> userExtData, String arg) {
        String temp = userExtData.get(arg);
        if (temp == null || temp.equals("")) {
            userExtData.put(arg, "unknown");
        }
    }

    /**
     * Any value Integer.valueOf rejects becomes "0": null, "", "12a", or an out-of-range value
     * such as "3000000000". A valid value stays as the original text.
     */
    private void checkInteger(Map<String, String> userExtData, String arg) {
        try {
            Integer.valueOf(userExtData.get(arg));
        } catch (Exception e) {
            userExtData.put(arg, "0");
        }
    }

    /**
     * SERVER_ID is checked only as text here, so a blank value becomes "unknown", not "0".
     */
    private void checkActivation(Map<String, String> userExtData) {
        checkString(userExtData, "SERVER_ID");
    }

    @Override
    public void onPause(Context context) {
        // The float window is paused only when the server enables it and client display is on.
        LogUtil.print("onPause: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("onPause: 必须先进行初始化");
            return;
        }

        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow())
            MyWindowManager.onPause();
    }

    @Override
    public void onResume(Context context) {
        // Resumes the float window under the same two flags as onPause.
        LogUtil.print("onResume: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("onResume: 必须先进行初始化");
            return;
        }
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow())
            MyWindowManager.onResume();
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.print("onDestroy: ");
        // Runs after a failed init as well, so the receiver and the activity are released.
        if (instance == null) {
            LogUtil.print("onDestroy: 必须先进行初始化");
            return;
        }
        // Destroys the float window under the same flags that opened it on login.
        if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow())
            MyWindowManager.onDestroy();

        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }

        if (googlePay != null) {
            googlePay.onDestroy();
            googlePay = null;
        }

        // With instance cleared, the next init builds a new HLSdk with a new activity and login
        // callback. initSuccess is not reset here, and guarded calls return until instance exists
        // again.
        mGameActivity = null;
        instance = null;

        //停止轮询
        BIPollingHandler.stop();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result goes both to GooglePay, while it exists, and to the Facebook
        // helper; requestCode is not filtered here.
        LogUtil.print("onActivityResult");
        if (googlePay != null) {
            LogUtil.print("googlePay != null");
            googlePay.onActivityResult(activity, requestCode, resultCode, data);
        }
        FacebookHelper.getInstance(activity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void productInfo(final Activity activity, final List<String> productIds, final ProductCallback productCallback) {
        // No init check. After onDestroy googlePay is null, and productCallback is then never
        // called.
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("interface", "productInfo");
        Util.showParams2Check(activity, paramsMap);
        if (googlePay != null) {
            googlePay.getProductInfo(activity, productIds, productCallback);
        }
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    @Override
    public void sendBIData(Context activity, String metric, String jsonString, final SendBICallback callback) {
        // Builds the BI parameter map, adds user, role, device and source data to the game's JSON,
        // and posts it. callback always gets a single string: the response body, "Unknown error",
        // or an error message.
        LogUtil.print("sendBIData: metric=" + metric + ",jsonString=" + jsonString);
        //获取当前日期，格式yyyy-MM-dd
        DateFormat sDf = new SimpleDateFormat("yyyy-MM-dd");
        String ds = sDf.format(new Date());

        Map<String, String> params = new HashMap<>();

        params.put(BI_SNID, "300"); //固定 300
        // The game id is chosen in this order: the manifest meta-data, unless empty or "0"; then
        // the server's biGameId; then the product id. For example, meta-data "0" and an empty
        // server value give the product id.
        String biGameId = Util.getAppStringMetaData(activity, BI_BIGAMEID);
        if (TextUtils.isEmpty(biGameId) || biGameId.equals("0")) {
            biGameId = BelrevexChannelInfo.getInstance().getBiGameId();
            if (TextUtils.isEmpty(biGameId)) {
                biGameId = BuildPackageInfo.getInstance().getProductId() + "";
            }
        }
        LogUtil.print("biGameId=" + biGameId);
        params.put(BI_BIGAMEID, biGameId);

        // SERVER_ID wins over ZONE_ID. If both are empty, no clientid is sent.
        if (!TextUtils.isEmpty(SERVER_ID)) {
            params.put(BI_CLIENTID, SERVER_ID);
        } else if (!TextUtils.isEmpty(ZONE_ID)) {
            params.put(BI_CLIENTID, ZONE_ID);
        }

        params.put(BI_DS, ds);
        params.put(BI_METRIC, metric);
        // Any exception in this block aborts the send with a toast, such as an invalid jsonString,
        // and the callback is not called. Before login no userid is sent.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);

            String userid = BelrevexChannelInfo.getInstance().getUserLoginInfo() == null ? "" : BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid() + "";
            if (!TextUtils.isEmpty(userid)) {
                jsonObject.put("userid", userid);
            }

            if (!TextUtils.isEmpty(ROLE_ID)) {
                jsonObject.put("roleid", ROLE_ID);
            }

            // The source suffix is appended. For example, extra "lv:3" becomes
            // "lv:3,idfv:null,source:android"; a missing or JSON-null extra becomes just
            // "idfv:null,source:android".
            String extra = "";
            if(!jsonObject.isNull("extra")) {
                extra = jsonObject.getString("extra") + ",idfv:null,source:android";
            } else {
                extra = "idfv:null,source:android";
            }
            jsonObject.put("extra", extra);
            // The Android ID from Settings.Secure is sent as udid.
            jsonObject.put("udid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            LogUtil.print("all data sendBIData: metric=" + metric + ",jsonString=" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            T.show(activity, "jsonString 不能为空, errorMsg:" + e.getMessage(), true);
            return;
        }
        params.put(BI_JSONSTRING, jsonObject.toString());

        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.putAll(params);
        Util.showParams2Check(activity, paramsMap);

        // Retrofit gives a null body for non-2xx responses, so an HTTP error reaches the callback
        // as "Unknown error". Network failures pass the throwable's message.
        BelrevexHttpMethods.getInstance().sendBIData(activity, params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    LogUtil.print(response.toString());
                    String bodyString = "Unknown error";
                    if (response.body() != null) {
                        // OkHttp's string() reads and closes the body, so it can only be read
                        // once.
                        bodyString = response.body().string();
                    }
                    LogUtil.print("response.bodyString=" + bodyString);
                    callback.onSendBIResult(bodyString);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onSendBIResult(e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                callback.onSendBIResult(t.getMessage());
            }
        });
    }

    @Override
    public void supportThirdPayShorttermOrCashcard(Context activity, final ThirdPayCallback callback) {
        // Any request error is reported as false, just like a negative answer.
        BelrevexHttpMethods.getInstance().isSupportThirdPay(activity, new ObserverOnNextAndErrorListener<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                callback.result(result);
            }

            @Override
            public void onError(BelrevexException e) {
                callback.result(false);
            }
        });
    }

    /**
     * Looks up an event token in the package third info and sends it to Adjust or Facebook. All
     * exceptions are caught and printed, so the caller gets no failure signal.
     */
    @Override
    @Deprecated
    public void reportData(EventReportType eventReportType, TreeMap<String, String> params) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        if (eventReportType == EventReportType.ADJUST_REPORT_ENTERSERVER) {
            paramsMap.put("事件", "adjust进服");
        } else if (eventReportType == EventReportType.ADJUST_REPORT_CURRENTLEVEL) {
            paramsMap.put("事件", "adjust等级");
        } else if (eventReportType == EventReportType.ADJUST_REPORT_BEGINNERGUIDE) {
            paramsMap.put("事件", "adjust新手引导");
        } else if (eventReportType == EventReportType.ADJUST_REPORT_TOPURCHASE) {
            paramsMap.put("事件", "adjust点击支付");
        }
        paramsMap.put("EventReportType", eventReportType.getValue());
        if (params != null) {
            paramsMap.putAll(params);
        }
        Util.showParams2Check(mGameActivity, paramsMap);

        try {
            if (BuildPackageInfo.getInstance() != null && BuildPackageInfo.getInstance().getThird_info() != null) {
                // The lookup key is the type value plus "_value" for each non-empty param, in
                // TreeMap key order. For example, type "X" with {a:"1", b:"", c:"2"} gives
                // "X_1_2". If no entry matches, the token is null.
                StringBuilder reportTypeKey = new StringBuilder(eventReportType.getValue());
                if (params != null && !params.isEmpty()) {
                    for (Map.Entry<String,String> entry : params.entrySet()) {
                        if(!TextUtils.isEmpty(entry.getValue())) {
                            reportTypeKey.append("_" + entry.getValue());
                        }
                    }
                }
                String eventToken = BuildPackageInfo.getInstance().getThird_info().get(reportTypeKey.toString());
                if (eventReportType.isAdjust()) {
                    // The device id, advertising id and uid are added after the key is built, so
                    // they never change the token lookup. They are written into the caller's
                    // TreeMap.
                    if (params == null) {
                        params = new TreeMap<String, String>();
                    }
                    String bi_device_id = null;
                    String uid = null;

                    if (OpenUDID_manager.isInitialized()) {
                        bi_device_id = OpenUDID_manager.getOpenUDID();
                    }
                    // Before login no uid is sent.
                    if (BelrevexChannelInfo.getInstance() != null && BelrevexChannelInfo.getInstance().getUserLoginInfo() != null) {
                        uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid() + "";
                    }

                    params.put("bi_device_id", bi_device_id);
                    params.put("bi_gps_adid", googleADID);
                    params.put("uid", uid);
                }
                if (eventReportType.isAdjust()) {
                    // Adjust is called only when reflection finds it. Facebook events go straight
                    // through FacebookReflectUtil.
                    if (AdjustReflectUtil.getInstance() != null) {
                        AdjustReflectUtil.getInstance().Adjust_trackEvent(eventToken, params);
                    }
                } else if (eventReportType.isFacebook()) {
                    FacebookReflectUtil.getInstance().logEvent(eventToken, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void FacebookShareLink(String shareUrl, FacebookShareCallback callback) {
        // The share methods use the activity saved at init, not one passed by the caller.
        FacebookHelper.getInstance(mGameActivity).shareLink(shareUrl, callback);
    }

    @Override
    public void FacebookShareImage(Bitmap imageFile, FacebookShareCallback callback) {
        FacebookHelper.getInstance(mGameActivity).shareImage(imageFile, callback);
    }

    @Override
    public void FacebookShareVideo(Uri videoUrl, FacebookShareCallback callback) {
        FacebookHelper.getInstance(mGameActivity).shareVideo(videoUrl, callback);
    }

    @Override
    public void reportData(String eventName, TreeMap<String, String> params) {
        // Sends named events to EventReporter's observers. The Adjust observer is there only if
        // Adjust was found when the instance was built.
        eventReporter.report(eventName, params);
    }

    /**
     * Returns the stored map itself, which is null until setUserExtData first accepts data.
     */
    public static Map<String, String> getUserExtData() {
        return userExtData;
    }

    private void setUserExtData(Map<String, String> userExtData) {
        HLSdk.userExtData = userExtData;
    }

    /**
     * 发送数据
     *
     * @param type
     */
    private void reportSDKEvent(Context activity, String type) {
        // Reports an SDK action such as TO_PURCHASE along with the current zone and server. It
        // also overwrites the static ZONE_ID and SERVER_ID.
        LogUtil.print("reportSDKEvent: ");
        if (!initSuccess || instance == null) {
            LogUtil.print("reportSDKEvent: 必须先进行初始化");
            Toast.makeText(activity, R.string.hl_error_init, Toast.LENGTH_LONG).show();

            return;
        }

        // If setUserExtData never ran, the map is null, get throws, and the id becomes "0". A map
        // without the key gives null instead.
        try {
            ZONE_ID = userExtData.get("ZONE_ID");
        } catch (Exception e) {
            ZONE_ID = "0";
        }

        try {
            SERVER_ID = userExtData.get("SERVER_ID");
        } catch (Exception e) {
            SERVER_ID = "0";
        }

        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("ACTION", type);
        paramsMap.put("ZONE_ID", ZONE_ID);
        paramsMap.put("SERVER_ID", SERVER_ID);
        Util.showParams2Check(activity, paramsMap);

        // This activation overload carries both zone and server; the result is only logged.
        BelrevexHttpMethods.getInstance().sendActivation(activity, Integer.valueOf(type), ZONE_ID, SERVER_ID, new ObserverOnNextAndErrorListener<String>() {
            @Override
            public void onNext(String jsonSuccess) {
                LogUtil.print("reportSDKEvent complete.");
            }

            @Override
            public void onError(BelrevexException e) {
                LogUtil.print("reportSDKEvent onError.");
                e.printStackTrace();

            }
        });
    }

    /**
     * Turns login and logout broadcasts into SDK state changes and calls on the game's callbacks.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.print("onReceive：" + intent);
            // A login result counts only while isLogining is true, so a second or unexpected
            // ACTION_LOGIN broadcast is ignored.
            if (intent.getAction().equals(ACTION_LOGIN)) {
                if (isLogining) {
                    isLogining = false;
                    if (intent.getBooleanExtra(LOGIN_RESULT, false)) {
                        LoginInfo loginInfo = (LoginInfo) intent.getSerializableExtra(LOGIN_USER);
                        // The user is stored both in the HTTP layer and in BelrevexChannelInfo.
                        // pay and accountManage read it from BelrevexChannelInfo.
                        BelrevexHttpMethods.getInstance().setUser(loginInfo.getUser());
                        BelrevexChannelInfo.getInstance().setUserLoginInfo(loginInfo);
                        User user = loginInfo.getUser();
                        // Only Belrevex accounts have credentials saved. Third-party logins record
                        // just the login type, so the next start knows which provider to use.
                        if (LoginTypeConstants.isBelrevexLogin(loginInfo.getLoginType())) {
                            AccountManager.storeAccount(user.getUid(), loginInfo.getCurAccount(), loginInfo.getPassword(), loginInfo.getLoginType());
                        } else {
                            AccountManager.storeLoginType(loginInfo.getLoginType());
                        }
                        // The float window opens only when both server flags allow it. It uses the
                        // activity saved at init.
                        if (BelrevexChannelInfo.getInstance().isShowFloatWindow() && BelrevexChannelInfo.getInstance().isClientShow())
                            //开启浮标
                            MyWindowManager.init(instance.getGameActivity(), (WindowManager) instance.getGameActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

                        loginCallback.onLoginSuccess(user);
                    } else {
                        // On failure the stored login type is cleared before onLoginFailed is
                        // called.
                        AccountManager.clearLoginType();
                        loginCallback.onLoginFailed(intent.getStringExtra(LOGIN_FAIL_MES));
                    }
                }
            } else if (intent.getAction().equals("")) {
                payCallback.onSuccess();
            } else if (intent.getAction().equals(ACTION_LOGOUT)) {
                // A logout broadcast runs the full logout with the saved game activity.
                logout(mGameActivity);
            }
        }
    }

    static {
        // Each key is a language code setLanguage accepts, and each value is the label returned
        // with it.
        defLanMap.put("zh-tw", "繁中");
        defLanMap.put("zh-cn", "简中");
        defLanMap.put("en", "ng");
        defLanMap.put("de", "德语");
        defLanMap.put("fr", "法语");
        defLanMap.put("pt", "葡萄牙语");
        defLanMap.put("tr", "土耳其语");
        defLanMap.put("ru", "俄语");
        defLanMap.put("ja", "日语");
    }

    /**
     * Confirm relaunches the app's launch activity with CLEAR_TOP and then kills the current
     * process, so the app comes back up in a new process. Cancel only closes the dialog; the
     * chosen language is still saved.
     */
    private static void showRestartDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("全部生效需要重启");
        builder.setTitle("确定重启吗？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                //重新打开启动页
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                //杀死该应用进程
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is built and shown on every successful setLanguage call, with no full-screen
        // flags applied.
        builder.create().show();
    }

}
