/*
 * Base behaviour for channel implementations, which the proxy creates by reflection and forwards
 * every call to. State is shared through fields: callbacks stored at init, login and pay are used
 * later by asynchronous server replies. The channel session fields feed validateSid, and the
 * static userLoginResponse holds the confirmed player for all instances until logout clears it.
 * Lifecycle overrides only record their own name and the latest non-null Context. Most defaults
 * are no-ops, empty results or immediate replies; three optional calls reply only when the
 * subclass has not overridden them, which is checked by reflection.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpTaskWrapper;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * What every channel implementation shares: the callbacks the game registered, the session of the
 * logged-in player, which lifecycle calls the game has made, the server's login validation
 * (validateSid) and the saving of a payment's callback info before the channel pays
 * (saveCallbackInfo, then onSaveCallbackInfoSuccess). Channels override what they do themselves.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {
    /**
     * The twelve Activity callbacks that getNotInvokedMethods checks. Each entry must match the
     * string its override passes to invoked, otherwise that callback is always reported as
     * missing.
     */
    private static final String[] LIFECYCLE_METHODS = {"onCreate", "onStart", "onRestart", "onResume", "onPause",
            "onStop", "onDestroy", "onNewIntent", "onActivityResult", "onSaveInstanceState", "onConfigurationChanged",
            "onRequestPermissionsResult"};

    /** The player the access server confirmed last. */
    public static UserLoginResponse userLoginResponse;

    /**
     * Parsed channel config. It supplies the login-validation and charge URLs and the channel
     * name, and it receives the game's role data.
     */
    protected BuildPackageInfo buildPackageInfo;
    protected InitCallback initCallback;
    protected com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback;
    protected PayCallback payCallback;
    /**
     * The game's own server-pay listener. ServerPayForwarder calls it after payCallback.
     */
    protected ServerPayCallback serverPayCallback;
    /** The channel session to validate: the channel's user id, name and token, and extra query text. */
    protected String channelUid;
    protected String nickName;
    protected String sessionId;
    /**
     * Starts empty, so the validation URL is the bare login URL until a channel sets extra text.
     * The value is appended to the URL exactly as it is.
     */
    protected String extendInfo = "";
    /**
     * The most recent Context given by applicationInit, login, pay, accountManage or a lifecycle
     * call with a non-null Context. The no-argument exit() uses it.
     */
    private Context currentContext;
    /**
     * Synchronized so calls can be recorded from any thread. LinkedHashSet keeps first-call order
     * and ignores repeats.
     */
    private final Set<String> invokedMethods = Collections.synchronizedSet(new LinkedHashSet<String>());

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        this.buildPackageInfo = buildPackageInfo;
    }

    public BuildPackageInfo getBuildPackageInfo() {
        return buildPackageInfo;
    }

    public com.belrevex.open.fastaccess.channel.callback.LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context context) {
        this.currentContext = context;
    }

    /** The Activity lifecycle calls the game has not forwarded yet. */
    public List<String> getNotInvokedMethods() {
        // Missing names come back in LIFECYCLE_METHODS order. For example, a game that forwarded
        // only onCreate, onResume and onPause gets the other nine.
        List<String> missing = new ArrayList<>();
        for (String method : LIFECYCLE_METHODS) {
            if (!invokedMethods.contains(method)) {
                missing.add(method);
            }
        }
        return missing;
    }

    /**
     * onNewIntent, onSaveInstanceState and onRequestPermissionsResult pass null here: the call is
     * recorded but the remembered Context stays as it was.
     */
    private void invoked(String method, Context context) {
        invokedMethods.add(method);
        if (context != null) {
            currentContext = context;
        }
    }

    @Override
    public void applicationInit(Context context) {
        // Only remembers the Context; nothing in this base class ever calls initCallback.
        currentContext = context;
    }

    @Override
    @Deprecated
    public void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback) {
        // The deprecated overloads chain downward. This one stores the login callback, the next
        // stores the init and pay callbacks, and both end in applicationInit(context), so a
        // subclass overriding that one form handles every path.
        this.loginCallback = loginCallback;
        applicationInit(context, initCallback, payCallback);
    }

    @Override
    @Deprecated
    public void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback) {
        this.initCallback = initCallback;
        this.payCallback = payCallback;
        applicationInit(context);
    }

    @Override
    public void applicationDestroy(Context context) {
    }

    @Override
    public void onCreate(Context context) {
        invoked("onCreate", context);
    }

    /** onCreate, then the channel's initialisation, which reports to initCallback. */
    @Override
    public void onCreate(Context context, InitCallback initCallback) {
        // The callback is stored before applicationInit runs, so the init code can report to it.
        // onCreate(context) runs first so that the call is recorded; both calls dispatch to
        // subclass overrides.
        this.initCallback = initCallback;
        onCreate(context);
        applicationInit(context);
    }

    @Override
    public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void login(Context context, Object obj) {
        currentContext = context;
    }

    @Override
    public void login(Context context, Object obj, OnMaintenanceCallback onMaintenanceCallback) {
        login(context, obj);
    }

    @Override
    public void logout(Context context, Object obj) {
        // Clears the shared session for every instance. obj is ignored, and loginCallback.onLogout
        // is not called here.
        userLoginResponse = null;
    }

    @Override
    @Deprecated
    public void switchAccount(Context context) {
        // Both steps pass a null extra object. The login uses the same Context, which becomes
        // currentContext.
        logout(context, null);
        login(context, null);
    }

    @Override
    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        currentContext = context;
        // Kept so that later replies can reach the game: saveCallbackInfo's failure path and
        // ServerPayForwarder both read this field.
        this.payCallback = payCallback;
    }

    /** (itemName, amount in cents, callbackInfo), paid with the PayCallback given at init. */
    @Override
    @Deprecated
    public void pay(Context context, String itemName, Integer amount, String callbackInfo) {
        // Forwards with a null itemId.
        pay(context, null, itemName, amount, callbackInfo);
    }

    /** (itemId, itemName, amount in cents, callbackInfo), paid with the PayCallback given at init. */
    @Override
    @Deprecated
    public void pay(Context context, String itemId, String itemName, Integer amount, String callbackInfo) {
        PayParams payParams = new PayParams();
        payParams.setItemId(itemId);
        payParams.setItemName(itemName);
        payParams.setAmount(amount);
        payParams.setCallbackInfo(callbackInfo);
        // Pays with the payCallback field, which holds the callback given at init or by the last
        // pay. Passing it back stores the same object again.
        pay(context, payParams, payCallback);
    }

    @Override
    @Deprecated
    public void exit() {
        // Uses the last remembered Context and no callback, so the base exit has nothing to
        // report.
        exit(currentContext, null, null);
    }

    /** A channel without its own exit dialog lets the game exit at once. */
    @Override
    public void exit(Context context, Object obj, ExitCallback exitCallback) {
        // A null callback is skipped, so exiting without one has no effect here.
        if (exitCallback != null) {
            exitCallback.onExitSuccess("exit");
        }
    }

    /** Hands the role data to doSetUserExtData on the main thread. */
    @Override
    public void setUserExtData(Context context, Map<String, String> map) {
        // Posted rather than run directly, so the data is stored only after the current
        // main-thread work finishes. The map itself, not a copy, goes to the runnable.
        new Handler(Looper.getMainLooper()).post(new UserExtDataRunnable(this, context, map));
    }

    /** Keeps the latest role data with the package info; channels send it on. */
    public void doSetUserExtData(Context context, Map<String, String> map) {
        buildPackageInfo.setUserExtData(map);
    }

    @Override
    public BiInterface getBiInterface(Context context) {
        // null means the channel has no BI interface; callers must check for it.
        return null;
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        // A new empty map on each call, so callers may modify it freely.
        return new HashMap<>();
    }

    @Override
    public void invokeSpecialFunction(int functionCode, Object... params) {
        LogUtil.i("invokeSpecialFunction " + functionCode);
    }

    @Override
    public void accountManage(Context context, Object params) {
        currentContext = context;
    }

    @Override
    public void getProductInfo(List<String> itemIds, ProductCallback productCallback) {
        // A channel without a store of its own has no products to list; one that answers itself
        // calls this first, so it is not answered here.
        if (inherited("getProductInfo", List.class, ProductCallback.class)) {
            productCallback.onProductInfo(new ArrayList<PayProduct>());
        }
    }

    /** Whether the running channel leaves this method to this class. */
    private boolean inherited(String name, Class<?>... parameterTypes) {
        // getMethod also finds inherited public methods. The declaring class is this class exactly
        // when no subclass overrides the method. For example, a subclass overriding facebookShare
        // gets false, so a super call from that override does not also report an error. A
        // NoSuchMethodException counts as inherited.
        try {
            return getClass().getMethod(name, parameterTypes).getDeclaringClass() == AbstractChannelInterfaceImpl.class;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }

    @Override
    public void reportData(String key, TreeMap<String, String> params) {
    }

    @Override
    public void supportShortterm(ThirdPayCallback callback) {
        if (inherited("supportShortterm", ThirdPayCallback.class)) {
            // Answers false when not overridden: this channel has no short-term pay.
            callback.result(false);
        }
    }

    @Override
    public void facebookShare(FacebookShareType type, String realPath, FacebookShareCallback callback) {
        if (inherited("facebookShare", FacebookShareType.class, String.class, FacebookShareCallback.class)) {
            callback.onError("facebook share is not supported on this channel");
        }
    }

    /** The game's ServerPayCallback, told after the game's PayCallback. */
    @Override
    public ServerPayCallback getServerPayCallback() {
        // A new forwarder on each call. It reads payCallback and serverPayCallback when it fires,
        // not when it is created, so later pay or setServerPayCallback calls still take effect.
        return new ServerPayForwarder(this);
    }

    @Override
    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        this.serverPayCallback = serverPayCallback;
    }

    /**
     * Asks the access server to confirm the channel session (channelUid, sessionId, nickName and
     * extendInfo); the confirmed player becomes userLoginResponse.
     */
    protected void validateSid(Context context, final ILoginResponse loginResponse) {
        // extendInfo is not sent as a parameter; it travels on the URL.
        Map<String, String> params = new HashMap<>();
        params.put("channelUid", channelUid);
        params.put("sessionId", sessionId);
        params.put("nickName", nickName);
        // Only an Activity is passed to the HTTP task; any other Context is passed as null.
        BelrevexHttpTaskWrapper.getInstance(context instanceof Activity ? (Activity) context : null,
                new BelrevexHttpResponse<UserLoginResponse>() {
                    @Override
                    public void onSuccess(UserLoginResponse value) {
                        // The static session is set before success is reported, so the game's
                        // success handler can already read userLoginResponse.
                        userLoginResponse = value;
                        loginResponse.success(value);
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        // On failure userLoginResponse keeps its previous value; only the message
                        // reaches the caller.
                        loginResponse.fail(e.getMessage());
                    }
                }).setUrl(buildPackageInfo.getLoginValidateUrl() + extendInfo).setParams(params).execute();
    }

    /**
     * Stores the game's callback info for the order with the charge server; once it is stored the
     * channel pays (onSaveCallbackInfoSuccess), otherwise the payment fails.
     */
    protected void saveCallbackInfo(final Context context, final String orderId, final PayParams payParams) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("itemId", payParams.getItemId());
        params.put("itemName", payParams.getItemName());
        // String.valueOf turns a null amount into the text "null", not an empty value.
        params.put("amount", String.valueOf(payParams.getAmount()));
        params.put("callbackInfo", payParams.getCallbackInfo());
        params.put("channel", buildPackageInfo.getChannelInfo().getChannel());
        // Without a logged-in player, uid is sent as an empty string.
        params.put("uid", userLoginResponse == null ? "" : String.valueOf(userLoginResponse.getUid()));
        BelrevexHttpTaskWrapper.getInstance(context instanceof Activity ? (Activity) context : null,
                new BelrevexHttpResponse<String>() {
                    @Override
                    public void onSuccess(String value) {
                        // The reply body is ignored: any successful response leads on to the
                        // channel's payment step.
                        onSaveCallbackInfoSuccess(context, orderId, payParams);
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        // A failure goes to the payCallback stored by the last pay; it is skipped
                        // if none is set.
                        if (payCallback != null) {
                            payCallback.onFail(e.getMessage());
                        }
                    }
                }).setUrl(buildPackageInfo.getChargeOpenApiUrl() + "/saveCallbackInfo.hl").setParams(params).execute();
    }

    /**
     * The base version only logs. A channel that pays does it in its override of this method.
     */
    protected void onSaveCallbackInfoSuccess(Context context, String orderId, PayParams payParams) {
        LogUtil.i("callback info saved for order " + orderId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // false means the event was not consumed, so the game handles it normally.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        invoked("onActivityResult", context);
    }

    /**
     * Not recorded, since onBackPressed is not among LIFECYCLE_METHODS.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {
        invoked("onConfigurationChanged", context);
    }

    @Override
    public void onDestroy(Context context) {
        invoked("onDestroy", context);
    }

    @Override
    public void onNewIntent(Intent intent) {
        invoked("onNewIntent", null);
    }

    @Override
    public void onPause(Context context) {
        invoked("onPause", context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        invoked("onRequestPermissionsResult", null);
    }

    @Override
    public void onRestart(Context context) {
        invoked("onRestart", context);
    }

    @Override
    public void onResume(Context context) {
        invoked("onResume", context);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        invoked("onSaveInstanceState", null);
    }

    @Override
    public void onStart(Context context) {
        invoked("onStart", context);
    }

    @Override
    public void onStop(Context context) {
        invoked("onStop", context);
    }

    /** Tells the game's PayCallback, then the channel's ServerPayCallback, of a server pay result. */
    static class ServerPayForwarder implements ServerPayCallback {
        /**
         * The forwarder keeps the implementation, not its callbacks, so it always sees the current
         * fields.
         */
        final AbstractChannelInterfaceImpl channelImpl;

        ServerPayForwarder(AbstractChannelInterfaceImpl channelImpl) {
            this.channelImpl = channelImpl;
        }

        @Override
        public void callback(String result) {
            // The game is told with an empty success message; only serverPayCallback receives the
            // server's result text.
            if (this.channelImpl.payCallback != null) {
                try {
                    this.channelImpl.payCallback.onSuccess("");
                } catch (Exception e) {
                    // An exception thrown by the game's callback is logged and swallowed, so
                    // serverPayCallback is still called.
                    LogUtil.e("警告:payCallback.onSuccess调用失败", e);
                }
            }
            if (this.channelImpl.serverPayCallback != null) {
                this.channelImpl.serverPayCallback.callback(result);
            }
        }
    }

    /** Hands the game's role data to doSetUserExtData. */
    static class UserExtDataRunnable implements Runnable {
        final AbstractChannelInterfaceImpl channelImpl;
        private final Context context;
        /**
         * A raw Map, so the element types are not checked when the data is passed on.
         */
        private final Map userExtData;

        UserExtDataRunnable(AbstractChannelInterfaceImpl channelImpl, Context context, Map map) {
            this.channelImpl = channelImpl;
            this.context = context;
            this.userExtData = map;
        }

        @Override
        public void run() {
            // Runs on the main looper, after setUserExtData has returned.
            this.channelImpl.doSetUserExtData(this.context, this.userExtData);
        }
    }
}
