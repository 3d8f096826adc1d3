/*
 * Runs the belrevex_global channel end to end under Robolectric against a StubServer: each test
 * gets a fresh server seeded with one store product, a game activity, and a ChannelInterfaceProxy
 * whose init has already answered. Login drives the SDK's own login screen with a newly registered
 * account; the tests then check pay, exit, role reports, special functions, crash handling,
 * application start-up and the splash screen through the proxy. waitFor polls for results of
 * background work, and teardown logs out while a login is held, then destroys the proxy and stops
 * the server.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.overseas.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.vending.billing.BillingServiceStub;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.crash.CrashHandler;
import com.belrevex.open.fastaccess.channel.impl.belrevex_global.AccessChannelApplication;
import com.belrevex.open.fastaccess.splash.AccessSplashActivity;
import com.belrevex.open.fastaccess.splash.SplashActivity;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.activity.PayActivity;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The belrevex_global channel (channel_config.json) through ChannelInterfaceProxy, as a game runs it. */
@RunWith(RobolectricTestRunner.class)
public class GlobalChannelTest {
    private StubServer server;
    private Activity game;
    private ChannelInterfaceProxy proxy;
    /**
     * Serves as init, login and pay callback at once; JUnit makes a new test object per method, so
     * each test starts with an empty record.
     */
    private final ChannelEvents channel = new ChannelEvents();

    @Before
    public void startGame() throws Exception {
        server = new StubServer(StubServer.DEFAULT_PORT);
        // Seeded before start, so the product list the SDK fetches at start-up holds gem_100.
        Map<String, String> item = new HashMap<>();
        item.put("itemId", "gem_100");
        item.put("itemName", "100 gems");
        server.appstoreProducts.add(item);
        server.start();
        // A fixed ANDROID_ID gives the SDK the same device id on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        proxy = new ChannelInterfaceProxy();
        proxy.setLoginCallback(channel);
        proxy.onCreate(game, channel);
        // Blocks until init answers; the first test checks that this first event is init success.
        waitFor(() -> !channel.events.isEmpty());
        // Clears saved accounts and login type left by earlier tests, so each login starts from an
        // empty account list.
        while (AccountManager.getCount() > 0) {
            AccountManager.removeAccountByIndex(0);
        }
        AccountManager.clearLoginType();
    }

    @After
    public void endGame() {
        // Logs out only with a started SDK and a logged-in user, since several tests never log in.
        if (HLSdk.getApi() != null && com.belrevex.overseas.sdk.model.BelrevexChannelInfo.getInstance().getUserLoginInfo() != null) {
            proxy.logout(game, null);
        }
        proxy.onDestroy(game);
        server.stop();
    }

    private void logIn() throws Exception {
        server.emailCodes.clear();
        // Registers a fresh account whose name is made unique from the clock, e.g. glob plus up to
        // six digits.
        com.belrevex.overseas.sdk.SdkTestSupport.register(game, "glob" + System.nanoTime() % 1000000, "secret1");
        // The server is new for each test, so its first account is the one just registered.
        String name = server.accounts.values().iterator().next().username;
        proxy.login(game, null);
        BaseContentActivity screen = com.belrevex.overseas.sdk.SdkTestSupport.openStarted(game);
        // Opens the SDK login screen, switches to the account-and-password form, fills it and
        // submits.
        com.belrevex.overseas.sdk.SdkTestSupport.click(screen, R.id.hl_Belrevex_Login);
        com.belrevex.overseas.sdk.SdkTestSupport.type(screen, R.id.hl_login_edit_account, name);
        com.belrevex.overseas.sdk.SdkTestSupport.type(screen, R.id.hl_login_edit_pwd, "secret1");
        com.belrevex.overseas.sdk.SdkTestSupport.click(screen, R.id.hl_Login);
        // Waits for either outcome, so a failed login ends the wait instead of hanging; callers
        // assert which one came.
        waitFor(() -> channel.events.contains("login") || channel.last().startsWith("loginFailed"));
        // Drops the started login screen, so later checks see only activities started afterwards,
        // such as the pay page.
        shadowOf(game).clearNextStartedActivities();
    }

    @Test
    public void initAndLoginGiveTheValidatedPlayer() throws Exception {
        assertEquals("init:init success", channel.events.get(0));
        logIn();
        assertEquals("login", channel.last());
        long uid = server.accounts.keySet().iterator().next();
        // The channel is the config name, and the channel uid is the server's uid as text.
        assertEquals("belrevex_global", channel.loggedIn.getChannel());
        assertEquals(String.valueOf(uid), channel.loggedIn.getChannelUid());
        // The implementation keeps this very response object as its static current user.
        assertSame(channel.loggedIn, AbstractChannelInterfaceImpl.userLoginResponse);
    }

    private PayParams gems() {
        PayParams params = new PayParams();
        params.setItemId("gem_100");
        // Two spaces in the name; the server's saved copy has all whitespace removed, giving
        // "100gems".
        params.setItemName("100  gems");
        params.setAmount(99);
        params.setCallbackInfo("cp-9");
        params.putExtendParam("currency", "USD");
        params.putExtendParam("payType", "1");
        return params;
    }

    @Test
    public void payStoresTheCallbackInfoThenOpensTheSdkPayPage() throws Exception {
        logIn();
        proxy.pay(game, gems(), channel);
        // The started pay page is the signal that callback info was already stored on the server.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Map<String, String> saved = server.callbackInfos.values().iterator().next();
        assertEquals("cp-9", saved.get("callbackInfo"));
        assertEquals("100gems", saved.get("itemName"));
        String orderId = server.callbackInfos.keySet().iterator().next();
        // Order ids are 15 digits, an underscore and 1 to 5 digits, e.g. 123456789012345_42.
        assertTrue(orderId, orderId.matches("\\d{15}_\\d{1,5}"));
        // The order id reaches the SDK as ext_info, and the callback URL names this channel.
        assertEquals(orderId, OrderInfo.getInstance().getExt_info());
        assertEquals("http://127.0.0.1:18080/charge/validate_belrevex_global.hl", OrderInfo.getInstance().getCallbackUrl());
        PayActivity page = com.belrevex.overseas.sdk.SdkTestSupport.openStarted(game);
        // Closing the pay page reports a pay failure carrying the close reason.
        com.belrevex.overseas.sdk.SdkTestSupport.click(page, R.id.hl_btn_close);
        assertEquals("pay:fail:onKeyDown KEYCODE_CLOSE", channel.last());

        final List<String> serverNotices = new ArrayList<>();
        proxy.setServerPayCallback(serverNotices::add);
        // Sends the charge-notice broadcast the proxy listens for, with the order as JSON.
        game.sendBroadcast(new Intent(ChannelInterfaceProxy.ACTION_CHARGE_NOTICE)
                .putExtra(ChannelInterfaceProxy.CHARGE_ORDER_EXTRA, "{\"amount\":99,\"itemId\":\"gem_100\",\"orderId\":\"" + orderId + "\"}"));
        // Runs queued main-looper work so the receiver handles the broadcast before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // The game's pay callback gets success with an empty message, while the raw JSON goes
        // unchanged to the server callback.
        assertEquals("pay:success:", channel.last());
        assertEquals("{\"amount\":99,\"itemId\":\"gem_100\",\"orderId\":\"" + orderId + "\"}", serverNotices.get(0));
    }

    @Test
    public void exitAndRoleReportGoThroughTheSdk() throws Exception {
        logIn();
        final List<String> exit = new ArrayList<>();
        // exit shows a confirmation dialog, and its positive button confirms.
        proxy.exit(game, null, exit::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exit success", exit.get(0));

        Map<String, String> role = new HashMap<>();
        role.put("ACTION", "3");
        role.put("ZONE_ID", "7");
        role.put("SERVER_ID", "70");
        role.put("ROLE_NAME", "Ayla");
        proxy.setUserExtData(game, role);
        // The ACTION value 3 appears in the report path after the uid.
        String path = "/report/" + server.accounts.keySet().iterator().next() + "/3?";
        waitFor(() -> !com.belrevex.overseas.sdk.SdkTestSupport.reportWith(server, path).isEmpty());
        String report = com.belrevex.overseas.sdk.SdkTestSupport.reportWith(server, path);
        // The report swaps the two ids: ZONE_ID 7 is sent as SERVER_ID=7 and SERVER_ID 70 as
        // ZONE_ID=70.
        assertTrue(report, report.contains("SERVER_ID=7"));
        assertTrue(report, report.contains("ZONE_ID=70"));
    }

    @Test
    public void specialFunctionsAnswerTheirCallbacks() throws Exception {
        logIn();
        BillingServiceStub.clearProducts();
        BillingServiceStub.addProduct("gem_100", "100 gems", 990000, "USD");
        // Binds the store's billing intent to an in-process billing service that offers gem_100 in
        // USD.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), new BillingServiceStub.Binder());
        final Map<Integer, Object[]> answers = new HashMap<>();
        // Each answer is kept as success flag at index 0 and first result, or null, at index 1.
        CommonCallback callback = (code, success, results) -> answers.put(code, new Object[]{success, results.length > 0 ? results[0] : null});

        // Seven special-function codes are offered.
        assertEquals(7, proxy.getSpecialFunctionCodes().size());
        proxy.invokeSpecialFunction(100, callback);
        waitFor(() -> answers.containsKey(100));
        assertEquals(true, answers.get(100)[0]);
        // Code 100 succeeds, and its first result is JSON with the price "99".
        assertTrue(String.valueOf(answers.get(100)[1]), String.valueOf(answers.get(100)[1]).contains("\"price\":\"99\""));

        proxy.invokeSpecialFunction(101, callback);
        waitFor(() -> answers.containsKey(101));
        // Index 1 holds code 101's first result, which is false.
        assertEquals(false, answers.get(101)[1]);

        // Code 103 takes an action name and a JSON argument, and succeeds for open_shop with an
        // empty object.
        proxy.invokeSpecialFunction(103, "open_shop", "{}", callback);
        waitFor(() -> answers.containsKey(103));
        assertEquals(true, answers.get(103)[0]);
    }

    @Test
    public void productListsThatCannotBeFetchedFail() throws Exception {
        logIn();
        // as when the list fetched at start-up did not arrive, then the server is gone
        java.lang.reflect.Field cache = proxy.actualImpl.getClass().getDeclaredField("appstoreProducts");
        cache.setAccessible(true);
        cache.set(proxy.actualImpl, null);
        server.stop();
        final Map<Integer, Object[]> answers = new HashMap<>();
        proxy.invokeSpecialFunction(100, (CommonCallback) (code, success, results) -> answers.put(code, new Object[]{success}));
        waitFor(() -> answers.containsKey(100));
        // Code 100 then fails, and getProductInfo answers through onFail rather than
        // onProductInfo.
        assertEquals(false, answers.get(100)[0]);
        final List<String> failures = new ArrayList<>();
        proxy.getProductInfo(java.util.Collections.singletonList("gem_100"), new com.belrevex.open.fastaccess.channel.callback.ProductCallback() {
            @Override
            public void onProductInfo(List<com.belrevex.open.fastaccess.channel.callback.PayProduct> products) {
                failures.add("products");
            }

            @Override
            public void onFail(String message) {
                failures.add("fail");
            }
        });
        waitFor(() -> !failures.isEmpty());
        assertEquals("fail", failures.get(0));
    }

    @Test
    public void crashesPassTheChannelHandlerThenThePreviousOne() throws Exception {
        // Destroys the proxy startGame made before a fresh handler chain is set up.
        proxy.onDestroy(game);
        final List<Throwable> previous = new ArrayList<>();
        // This handler becomes the previous one the channel's CrashHandler must pass crashes on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        proxy = new ChannelInterfaceProxy();
        // The one-argument onCreate installs CrashHandler as the default handler.
        proxy.onCreate(game);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException crash = new RuntimeException("boom");
        // Calls the handler directly on the test thread, so the process keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, previous.get(0));
        boolean channelLogged = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // CrashHandler must log a "crash in thread" line with the very same throwable.
            channelLogged |= log.msg != null && log.msg.startsWith("crash in thread") && log.throwable == crash;
        }
        assertTrue(channelLogged);
    }

    @Test
    public void applicationDelegateStartsTheSdkOnlyOnce() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AccessChannelApplication delegate = new AccessChannelApplication();
        assertTrue(delegate.isInheritedChannelApplication(app));
        // The delegate accepts the test application and runs its start-up.
        delegate.onApplicationCreate(app);
        int adjustStarts = 0;
        // Counts onCreate lines under the AdjustStub tag; exactly one proves a single start.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AdjustStub")) {
            adjustStarts += log.msg.startsWith("onCreate") ? 1 : 0;
        }
        assertEquals(1, adjustStarts);
        // The application passed in becomes HLApplication.appContext.
        assertSame(app, com.belrevex.overseas.sdk.Application.HLApplication.appContext);
    }

    @Test
    public void splashPlaysItsImagesAndFinishesOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccessSplashActivity.class)
                .putExtra(SplashActivity.ORIENTATION_KEY, true);
        ActivityController<AccessSplashActivity> controller = Robolectric.buildActivity(AccessSplashActivity.class, intent).setup();
        AccessSplashActivity splash = controller.get();
        // Two images in the sequence.
        assertEquals(2, splash.getSequence().size());
        View layout = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Still showing after 1600 ms but finished after 3200 ms in total, so the two images
        // together take more than 1.6 s and at most 3.2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(!splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.isFinishing());
        // It finishes with RESULT_OK for the activity that launched it.
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
    }
}
