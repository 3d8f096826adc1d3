/*
 * Creates the real channel implementation lazily and forwards every call of the game to it.
 * impl(Context) does the one-time set-up, while impl() only returns what already exists, so calls
 * that carry no Context are dropped with a log line until some call with a Context has run. Static
 * pressHomekey and stop flags, together with the per-instance sendStopMaxNum, track trips to the
 * background. The receiver sets pressHomekey, onStop sets stop, and onResume clears both and
 * allows one report again. The same receiver turns charge-notice broadcasts into a
 * ServerPayCallback call on the implementation.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.crash.CrashHandler;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.common.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The game's entry to the channel layer. On the first call that brings the game's Activity it
 * reads the channel config (assets/channel_config.json, else Constants.defaultJsonConfig),
 * creates the channel implementation the config names, starts the access HTTP headers and the
 * crash handler chain, and listens for the home key. Every call is then forwarded to that
 * implementation. A trip to the background (home key, then onStop) sends one exit_stop report.
 */
public class ChannelInterfaceProxy implements ChannelInterface {
    /**
     * Asset file name read by readConfig; when the asset cannot be read, the built-in default
     * config is used.
     */
    private static final String CONFIG_ASSET = "channel_config.json";
    /** Broadcast of a charge the charge server confirmed; its CHARGE_ORDER_EXTRA holds the ChargeOrder as JSON. */
    public static final String ACTION_CHARGE_NOTICE = "com.belrevex.open.fastaccess.channel.CHARGE_NOTICE";
    /**
     * The extra holds a JSON string that HomeKeyReceiver parses into a ChargeOrder.
     */
    public static final String CHARGE_ORDER_EXTRA = "chargeOrder";
    /** Set by the home-key receiver; cleared when the game comes back (onResume). */
    static boolean pressHomekey = false;
    /** Set when the game's Activity stops; cleared on onResume. */
    static boolean stop = false;
    /** The config of the running channel, for reports sent outside any call. */
    static BuildPackageInfo buildPackageInfo;

    /** exit_stop reports still allowed for the current trip to the background. */
    int sendStopMaxNum = 1;
    /**
     * One thread, so scheduled tasks run one at a time and off the main thread; the thread gets
     * its name from SchedulerThreadFactory.
     */
    final ScheduledExecutorService scheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor(new SchedulerThreadFactory(this));
    /**
     * null until impl(Context) succeeds. It is package-private so the notice runnable can reach
     * the implementation through the receiver.
     */
    ChannelInterface actualImpl;
    /**
     * Holds the game's login callback, so one set before the implementation exists is not lost.
     */
    private com.belrevex.open.fastaccess.channel.callback.LoginCallback pendingLoginCallback;
    /**
     * Non-null exactly while the receiver is registered on the application context.
     */
    private HomeKeyReceiver homeKeyReceiver;

    /** The implementation, created from the channel config on the first call with a Context. */
    private ChannelInterface impl(Context context) {
        // Set-up runs only once the implementation exists. With a null Context and no
        // implementation yet, nothing is created and null is returned.
        if (actualImpl == null && context != null) {
            BuildPackageInfo info = JSON.parseObject(readConfig(context), BuildPackageInfo.class);
            String className = info.getChannelInterfaceImplClassName();
            try {
                // The named class must have a public constructor taking BuildPackageInfo. Any
                // failure, including a missing class, a wrong type or a throwing constructor,
                // becomes an IllegalStateException. actualImpl then stays null, and the next call
                // with a Context tries again from the start.
                actualImpl = (ChannelInterface) Class.forName(className).getConstructor(BuildPackageInfo.class).newInstance(info);
            } catch (Exception e) {
                throw new IllegalStateException("cannot create channel implementation " + className, e);
            }
            // Stored statically only after creation succeeds; the crash handler's logger reads the
            // channel name from it.
            buildPackageInfo = info;
            // Request headers for the access servers: 10 s read timeout, 15 s connect timeout, one try.
            AccessHttpService.init(context, info, 10 * 1000, 15 * 1000, 1);
            // Chained once: a second init would make the crash handler its own default handler.
            if (Thread.getDefaultUncaughtExceptionHandler() != CrashHandler.getInstance()) {
                // Given the application Context, which outlives the game's Activity. The handler
                // passed in logs the crashing thread's name and the channel name.
                CrashHandler.getInstance().init(context.getApplicationContext(), new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable ex) {
                        LogUtil.e("crash in thread " + thread.getName() + " of channel " + buildPackageInfo.getChannelInfo().getChannel(), ex);
                    }
                });
            }
            // Registered on the application Context, so it outlives the Activity until onDestroy
            // unregisters it. ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when the
            // home key or the recent-apps key closes system dialogs.
            homeKeyReceiver = new HomeKeyReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(ACTION_CHARGE_NOTICE);
            context.getApplicationContext().registerReceiver(homeKeyReceiver, filter);
            // Hands over a login callback that the game set before this set-up ran.
            if (pendingLoginCallback != null) {
                actualImpl.setLoginCallback(pendingLoginCallback);
            }
        }
        return actualImpl;
    }

    /**
     * Lines are joined without separators, which leaves JSON valid. Any failure, including a
     * missing asset or a read error, returns Constants.defaultJsonConfig instead.
     */
    private static String readConfig(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_ASSET), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            LogUtil.w("no " + CONFIG_ASSET + ", using the default channel config");
            return Constants.defaultJsonConfig;
        }
    }

    /** The running implementation, or null (with a log line) before the first call with a Context. */
    private ChannelInterface impl() {
        // Logs on every call made before start-up, not just the first.
        if (actualImpl == null) {
            LogUtil.w("channel not started: call onCreate with the game's Activity first");
        }
        return actualImpl;
    }

    /**
     * The same object as impl(), seen through the optional calls; it is null under the same
     * condition.
     */
    private ChannelInterfaceOptional optional() {
        return impl();
    }

    @Override
    public void applicationInit(Context context) {
        impl(context).applicationInit(context);
    }

    @Override
    @Deprecated
    public void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback) {
        impl(context).applicationInit(context, initCallback, loginCallback, payCallback);
    }

    @Override
    @Deprecated
    public void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback) {
        impl(context).applicationInit(context, initCallback, payCallback);
    }

    @Override
    public void applicationDestroy(Context context) {
        impl(context).applicationDestroy(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // The && stops at the first impl() when the channel has not started, so the event is
        // logged once and reported as not consumed.
        return impl() != null && impl().dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return impl() != null && impl().dispatchTouchEvent(motionEvent);
    }

    @Override
    @Deprecated
    public void exit() {
        // Before start-up, the deprecated exit only logs and does nothing else.
        if (impl() != null) {
            impl().exit();
        }
    }

    @Override
    public void exit(Context context, Object obj, ExitCallback exitCallback) {
        // Calls that carry a Context go through impl(context), so any of them can be the one that
        // creates the implementation.
        impl(context).exit(context, obj, exitCallback);
    }

    @Override
    public void login(Context context, Object obj) {
        impl(context).login(context, obj);
    }

    @Override
    public void login(Context context, Object obj, OnMaintenanceCallback onMaintenanceCallback) {
        impl(context).login(context, obj, onMaintenanceCallback);
    }

    @Override
    public void logout(Context context, Object obj) {
        impl(context).logout(context, obj);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        impl(context).onActivityResult(context, requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (impl() != null) {
            impl().onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {
        impl(context).onConfigurationChanged(context, configuration);
    }

    @Override
    public void onCreate(Context context) {
        impl(context).onCreate(context);
    }

    @Override
    public void onCreate(Context context, InitCallback initCallback) {
        impl(context).onCreate(context, initCallback);
    }

    @Override
    public void onDestroy(Context context) {
        // Forwarded first, then the receiver is unregistered from the same application Context it
        // was registered on. Clearing the field keeps a second onDestroy from unregistering again,
        // which Android rejects with IllegalArgumentException.
        impl(context).onDestroy(context);
        if (homeKeyReceiver != null) {
            context.getApplicationContext().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (impl() != null) {
            impl().onNewIntent(intent);
        }
    }

    @Override
    public void onPause(Context context) {
        impl(context).onPause(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (impl() != null) {
            impl().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Context context) {
        impl(context).onRestart(context);
    }

    /** The game is in front again: the next trip to the background may report again. */
    @Override
    public void onResume(Context context) {
        // The flags are reset before forwarding, even if the implementation was only just created
        // by this call.
        pressHomekey = false;
        stop = false;
        sendStopMaxNum = 1;
        impl(context).onResume(context);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (impl() != null) {
            impl().onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onStart(Context context) {
        impl(context).onStart(context);
    }

    @Override
    public void onStop(Context context) {
        // Set before forwarding; it stays true until the next onResume.
        stop = true;
        impl(context).onStop(context);
    }

    @Override
    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        impl(context).pay(context, payParams, payCallback);
    }

    @Override
    @Deprecated
    public void pay(Context context, String itemName, Integer amount, String callbackInfo) {
        impl(context).pay(context, itemName, amount, callbackInfo);
    }

    @Override
    @Deprecated
    public void pay(Context context, String itemId, String itemName, Integer amount, String callbackInfo) {
        impl(context).pay(context, itemId, itemName, amount, callbackInfo);
    }

    /** Kept until the implementation exists when the game sets it before onCreate. */
    @Override
    public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
        // Stored first so impl(Context) can hand it over later; if the implementation already
        // exists, it gets the callback at once.
        pendingLoginCallback = loginCallback;
        if (actualImpl != null) {
            actualImpl.setLoginCallback(loginCallback);
        }
    }

    @Override
    public void setUserExtData(Context context, Map<String, String> map) {
        impl(context).setUserExtData(context, map);
    }

    @Override
    @Deprecated
    public void switchAccount(Context context) {
        impl(context).switchAccount(context);
    }

    @Override
    public BiInterface getBiInterface(Context context) {
        return impl(context).getBiInterface(context);
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        // Before start-up the caller gets a new empty map rather than null.
        return optional() == null ? new HashMap<Integer, String>() : optional().getSpecialFunctionCodes();
    }

    @Override
    public void invokeSpecialFunction(int functionCode, Object... params) {
        if (optional() != null) {
            optional().invokeSpecialFunction(functionCode, params);
        }
    }

    @Override
    public void accountManage(Context context, Object params) {
        impl(context).accountManage(context, params);
    }

    @Override
    public void getProductInfo(List<String> itemIds, ProductCallback productCallback) {
        if (optional() != null) {
            optional().getProductInfo(itemIds, productCallback);
        }
    }

    @Override
    public void reportData(String key, TreeMap<String, String> params) {
        if (optional() != null) {
            optional().reportData(key, params);
        }
    }

    @Override
    public void supportShortterm(ThirdPayCallback callback) {
        if (optional() != null) {
            optional().supportShortterm(callback);
        }
    }

    @Override
    public void facebookShare(FacebookShareType type, String realPath, FacebookShareCallback callback) {
        if (optional() != null) {
            optional().facebookShare(type, realPath, callback);
        }
    }

    @Override
    public ServerPayCallback getServerPayCallback() {
        // Returns null before start-up, so the caller has no forwarder to use.
        return optional() == null ? null : optional().getServerPayCallback();
    }

    @Override
    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        if (optional() != null) {
            optional().setServerPayCallback(serverPayCallback);
        }
    }

    /** Names the thread of scheduledExecutorService. */
    static class SchedulerThreadFactory implements ThreadFactory {
        final ChannelInterfaceProxy proxy;
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_LOCK = "lock";

        SchedulerThreadFactory(ChannelInterfaceProxy proxy) {
            this.proxy = proxy;
        }

        /**
         * Each thread this factory makes gets the same name, which makes it easy to spot in thread
         * dumps and crash logs.
         */
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("channelInterfaceProxy_scheduled");
            return t;
        }
    }

    static class SchedulerKeyList extends ArrayList<String> {
        final SchedulerThreadFactory factory;

        SchedulerKeyList(SchedulerThreadFactory factory) {
            this.factory = factory;
            this.add(factory.SYSTEM_HOME_KEY);
            this.add(factory.SYSTEM_LOCK);
        }
    }

    static class SchedulerStopRunnable implements Runnable {
        final SchedulerThreadFactory factory;

        SchedulerStopRunnable(SchedulerThreadFactory factory) {
            this.factory = factory;
        }

        public void run() {
            ChannelInterfaceProxy proxy = factory.proxy;
            if (ChannelInterfaceProxy.pressHomekey && ChannelInterfaceProxy.stop && proxy.sendStopMaxNum > 0) {
                proxy.sendStopMaxNum--;
                EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop);
            } else if (ChannelInterfaceProxy.pressHomekey && ChannelInterfaceProxy.stop && proxy.sendStopMaxNum == 0) {
                LogUtil.i("(pressHomekey&&stop&&sendStopNum==0)=true,每次进入后台只报送一次主动关闭");
            }
        }
    }

    /** Hears the home key (then schedules the exit_stop report) and the charge server's notices. */
    static class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * The receiver's way back to the proxy's executor, and, through the notice runnable, to
         * the implementation.
         */
        final ChannelInterfaceProxy proxy;

        HomeKeyReceiver(ChannelInterfaceProxy proxy) {
            this.proxy = proxy;
        }

        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_LOCK = "lock";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        /**
         * Passed to ChargeNoticeRunnable, which reaches the proxy through it.
         */
        private List<String> keylist = new ReceiverKeyList(this);

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_REASON);
            LogUtil.i("onReceive action:" + action + ",reason:" + reason+","+context+","+intent.toString());
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Set for every close-system-dialogs broadcast, whatever its reason.
                ChannelInterfaceProxy.pressHomekey = true;
                LogUtil.i("pressHomekey backgroup");
                Long sleepTime;
                // Only the reason homekey gets the 2-second delay. Any other reason, including
                // recentapps or lock, and a missing reason all get 20 seconds.
                if(SYSTEM_HOME_KEY.equals(reason)){
                    sleepTime = 2 * 1000L; // 等待2秒
                }else{
                    sleepTime = 20 * 1000L; // 等待20秒
                }
                // Each broadcast schedules its own task on the single proxy thread; nothing here
                // cancels an earlier one.
                proxy.scheduledExecutorService.schedule(new ScheduledStopRunnable(this), sleepTime, TimeUnit.MILLISECONDS);
            } else if (action.equals(ChannelInterfaceProxy.ACTION_CHARGE_NOTICE)) {
                // The order arrives as JSON in CHARGE_ORDER_EXTRA and is parsed into a
                // ChargeOrder.
                ChargeOrder chargeOrder = JSON.parseObject(intent.getStringExtra(ChannelInterfaceProxy.CHARGE_ORDER_EXTRA), ChargeOrder.class);
                // Runs inline rather than on the executor; the key list is the link through which
                // the runnable reaches the proxy.
                new ChargeNoticeRunnable((ReceiverKeyList) keylist, chargeOrder).run(); // onReceive runs on the main thread
            }
        }
    }

    /** Hands a confirmed charge to the channel's ServerPayCallback. */
    static class ChargeNoticeRunnable implements Runnable {
        /**
         * Path from the receiver to the proxy, and from there to the implementation.
         */
        final ReceiverKeyList keyList;
        private final ChargeOrder chargeOrder;

        ChargeNoticeRunnable(ReceiverKeyList keyList, ChargeOrder chargeOrder) {
            this.keyList = keyList;
            this.chargeOrder = chargeOrder;
        }

        public void run() {
            // Writes the parsed order back to JSON and hands it to the implementation's
            // getServerPayCallback. The base version returns a new forwarder, which tells the
            // game's payCallback first and then its serverPayCallback.
            keyList.receiver.proxy.actualImpl
                    .getServerPayCallback().callback(
                            JSON.toJSONString(chargeOrder));
        }
    }
}
