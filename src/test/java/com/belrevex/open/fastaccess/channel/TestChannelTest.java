/*
 * Drives the fastaccess test channel end to end under Robolectric. Before each test, startGame
 * starts a StubServer and a local HttpServer on port 18091 that logs every /notify request and
 * answers "ok". It then sets Constants.defaultJsonConfig to point at them and creates a
 * ChannelInterfaceProxy over a game activity with no assets. Tests call the proxy for login, pay,
 * lifecycle and optional features, and open whatever screen the game started through openStarted.
 * They operate that screen with the recursive view lookups and commitDialog, then poll with
 * waitFor until the stub server, the game server log or the ChannelEvents recorder shows the
 * outcome.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.overseas.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.overseas.sdk.util.MD5Util;
import com.belrevex.sdk.activity.FastAccessLoginActivity;
import com.belrevex.sdk.activity.FastAccessNotifyActivity;
import com.belrevex.sdk.common.Constants;
import com.belrevex.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The test channel "fastaccess" through ChannelInterfaceProxy, as a game without a channel config runs it. */
@RunWith(RobolectricTestRunner.class)
public class TestChannelTest {

    /** A game package without assets/channel_config.json: the proxy falls back to the default (test) channel. */
    public static class MotherPackageGame extends Activity {
        @Override
        public AssetManager getAssets() {
            // A null AssetManager means no packaged asset can be opened, so the channel comes from
            // the config string that startGame puts in Constants.defaultJsonConfig.
            return null;
        }
    }

    /**
     * Backend for the SDK on StubServer.DEFAULT_PORT; tests read its channelAccounts,
     * callbackInfos, reports and lastHeaders to see what the channel code sent.
     */
    private StubServer server;
    private HttpServer gameServer;
    /**
     * Request URIs, path plus query, received by the game server's /notify context in arrival
     * order; they are added on the HttpServer's thread and read by tests only after a waitFor.
     */
    private final List<String> gameServerCalls = new ArrayList<>();
    private Activity game;
    private ChannelInterfaceProxy proxy;
    /**
     * One recorder serves as login callback, onCreate listener and pay callback, so init, login
     * and pay events all land in one ordered list.
     */
    private final ChannelEvents channel = new ChannelEvents();

    @Before
    public void startGame() throws Exception {
        server = new StubServer(StubServer.DEFAULT_PORT);
        server.start();
        // Local HTTP server that the pay tests point the notify screen at; a 200 "ok" answer is
        // what they expect to turn into pay success.
        gameServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 18091), 0);
        gameServer.createContext("/notify", exchange -> {
            gameServerCalls.add(exchange.getRequestURI().toString());
            // The length passed to sendResponseHeaders must match the bytes written, 2 for "ok",
            // or the exchange is left incomplete.
            byte[] ok = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, ok.length);
            OutputStream os = exchange.getResponseBody();
            os.write(ok);
            os.close();
        });
        gameServer.start();
        Constants.defaultJsonConfig = "{\"channelInfo\":{\"channel\":\"fastaccess\",\"id\":1,\"extendInfo\":\"{}\",\"productId\":1},"
                + "\"dnsHost\":\"localhost\",\"accessOpenApiUrl\":\"http://127.0.0.1:18080/api\",\"chargeOpenApiUrl\":\"http://127.0.0.1:18080/charge\",\"productId\":1}";
        // Fixed ANDROID_ID written before the proxy starts, so anything it derives from the device
        // id has a value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // setup() takes the activity through create, start and resume, so it is a running activity
        // when the proxy gets it.
        game = Robolectric.buildActivity(MotherPackageGame.class).setup().get();
        proxy = new ChannelInterfaceProxy();
        proxy.setLoginCallback(channel);
        // onCreate runs channel initialisation and reports to the same recorder; its result is the
        // first event, checked by the register test.
        proxy.onCreate(game, channel);
    }

    @After
    public void stopServers() {
        // The proxy is shut down first, then both servers; stop(0) closes the game server without
        // waiting for open exchanges.
        proxy.onDestroy(game);
        server.stop();
        gameServer.stop(0);
    }

    /**
     * Depth-first search from root, the root included, for the first Button whose text equals text
     * exactly; returns null if none matches. contentEquals compares straight against the
     * CharSequence from getText.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails the test if no button with that label is on the activity's window, otherwise clicks it
     * and drains the main looper so posted work, such as a new dialog or finish(), runs before the
     * next step.
     */
    private static void click(Activity activity, String text) {
        Button b = button(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, b);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the latest dialog to be an AlertDialog holding an EditText; fills the first one
     * found and presses the positive button. A ClassCastException or NullPointerException here
     * means the expected dialog never appeared.
     */
    private static void commitDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes the next intent the game activity started and asserts there was one. It then builds
     * and sets up an activity of the class named in the intent's component, passing the intent so
     * its extras reach the screen. The cast to T is unchecked, so a wrong variable type at the
     * caller shows only as a ClassCastException there.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openStarted() throws Exception {
        Intent next = shadowOf(game).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    @Test
    public void registerThenLogInOnTheTestChannelScreen() throws Exception {
        // This event was recorded during startGame, before any test action.
        assertEquals("init:init success", channel.events.get(0));
        // login does not call back at once; it starts the test channel's login screen, picked up
        // on the next line.
        proxy.login(game, null);
        FastAccessLoginActivity screen = openStarted();
        click(screen, "注册");
        // The registration dialog takes the account name; once the stub holds it under that key,
        // the screen copies it into its first text field.
        commitDialog("tester_01");
        waitFor(() -> server.channelAccounts.containsKey("tester_01"));
        waitFor(() -> "tester_01".equals(findEditText(screen.getWindow().getDecorView()).getText().toString()));
        // Logging in is only tried after the name is in the field, so the login uses the new
        // account.
        click(screen, "模拟登录");
        waitFor(() -> channel.events.contains("login"));
        assertEquals("tester_01", channel.loggedIn.getNickName());
        assertEquals("fastaccess", channel.loggedIn.getChannel());
        // A successful login closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongTestChannelPasswordFailsTheLogin() throws Exception {
        // Seeds the account in the stub so the failure comes from the password check, not from a
        // missing account; the array is the stub's record for it.
        server.channelAccounts.put("tester_02", new String[]{"5", "abcdef"});
        proxy.login(game, null);
        FastAccessLoginActivity screen = openStarted();
        // The first EditText in the layout is the account field; the password field is looked up
        // by view id 2 on the next line.
        EditText account = findEditText(screen.getWindow().getDecorView());
        account.setText("tester_02");
        ((EditText) screen.findViewById(2)).setText("wrong1");
        click(screen, "模拟登录");
        waitFor(() -> channel.last().startsWith("loginFailed"));
        assertEquals("loginFailed:wrong account or password", channel.last());
    }

    /**
     * Shared pay request: item gem_100, amount 99, callback info cp-7. The pay tests look for
     * exactly these values in the query the notify screen sends.
     */
    private PayParams gems() {
        PayParams params = new PayParams();
        params.setItemId("gem_100");
        params.setItemName("100 gems");
        params.setAmount(99);
        params.setCallbackInfo("cp-7");
        return params;
    }

    @Test
    public void testChannelPayCallsTheGameServerAndSucceedsOnOk() throws Exception {
        // pay starts the notify screen, whose dialog asks for the game server address.
        proxy.pay(game, gems(), channel);
        FastAccessNotifyActivity screen = openStarted();
        // The address has no scheme, yet the call still reaches the local game server, as the
        // recorded /notify call shows.
        commitDialog("127.0.0.1:18091/notify");
        click(screen, "直接访问");
        waitFor(() -> channel.last().startsWith("pay:"));
        // Success carries an empty message after the second colon.
        assertEquals("pay:success:", channel.last());
        // The query holds itemId, amount and callbackInfo next to each other, in that order, with
        // the PayParams values.
        assertTrue(gameServerCalls.get(0), gameServerCalls.get(0).contains("itemId=gem_100&amount=99&callbackInfo=cp-7"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callbackInfoWithItsOwnSeparatorsArrivesWhole() throws Exception {
        PayParams params = gems();
        // The callback info itself contains = and &, so building the query by plain concatenation
        // would split it and make zone a key of its own.
        params.setCallbackInfo("role=r5531&zone=12");
        ((AbstractChannelInterfaceImpl) proxy.actualImpl).saveCallbackInfo(game, "order-1", params);
        // saveCallbackInfo, called on the proxy's underlying impl, sends the value to the stub
        // under order-1. The stub must record one whole callbackInfo value and no separate zone
        // key.
        waitFor(() -> server.callbackInfos.containsKey("order-1"));
        assertEquals("role=r5531&zone=12", server.callbackInfos.get("order-1").get("callbackInfo"));
        assertFalse(server.callbackInfos.get("order-1").containsKey("zone"));

        proxy.pay(game, params, channel);
        FastAccessNotifyActivity screen = openStarted();
        commitDialog("127.0.0.1:18091/notify");
        click(screen, "直接访问");
        waitFor(() -> channel.last().startsWith("pay:"));
        // In the notify query the value arrives percent-encoded, = as %3D and & as %26, and
        // another parameter follows it, hence the trailing &.
        assertTrue(gameServerCalls.get(0), gameServerCalls.get(0).contains("&callbackInfo=role%3Dr5531%26zone%3D12&"));
    }

    @Test
    public void functionsTheChannelLacksStillAnswer() {
        // Collects each callback's answer in call order; all three are expected to arrive
        // synchronously, with no waitFor.
        final List<Object> answers = new ArrayList<>();
        proxy.getProductInfo(java.util.Collections.singletonList("gem_100"), new com.belrevex.open.fastaccess.channel.callback.ProductCallback() {
            @Override
            public void onProductInfo(List<com.belrevex.open.fastaccess.channel.callback.PayProduct> products) {
                answers.add(products);
            }

            @Override
            public void onFail(String message) {
                answers.add("fail");
            }
        });
        proxy.supportShortterm(answers::add);
        proxy.facebookShare(com.belrevex.open.fastaccess.channel.callback.FacebookShareType.LINK, "http://127.0.0.1/", new com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback() {
            @Override
            public void onSuccess(String postId) {
                answers.add("shared");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onError(String message) {
                answers.add("error");
            }
        });
        // The channel answers an empty product list, false for short-term support and an error for
        // Facebook share, in the order the calls were made.
        assertEquals(java.util.Arrays.asList(new ArrayList<>(), false, "error"), answers);
    }

    @Test
    public void closingTheTestPayScreenFails() throws Exception {
        proxy.pay(game, gems(), channel);
        FastAccessNotifyActivity screen = openStarted();
        // This time the address has an https scheme, and the button clicked next copies the URL
        // instead of calling it.
        commitDialog("https://127.0.0.1:18091/notify");
        click(screen, "复制地址");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied URL is the entered address followed by ? and the query.
        assertTrue(clipboard.getText().toString(), clipboard.getText().toString().startsWith("https://127.0.0.1:18091/notify?"));
        // Closing without calling reports a pay failure with the reason Pay Cancel, and no request
        // reaches the game server.
        click(screen, "关闭");
        assertEquals("pay:fail:Pay Cancel", channel.last());
        assertTrue(gameServerCalls.isEmpty());
    }

    /**
     * Counts stub reports containing action=exit_stop. It holds the lock on server.reports while
     * iterating, since server threads may add to the list during a test.
     */
    private int exitStopReports() {
        int n = 0;
        synchronized (server.reports) {
            for (String report : server.reports) {
                if (report.contains("action=exit_stop")) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void homeKeySendsOneExitStopPerTripToTheBackground() throws Exception {
        // Foreground first; a home-key broadcast followed by onStop counts as one trip to the
        // background.
        proxy.onResume(game);
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey is the broadcast the system sends when
        // the home key is pressed.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        proxy.onStop(game);
        // The first trip sends exactly one exit_stop report.
        waitFor(() -> exitStopReports() == 1);
        // A second home press while still in the background, with no onResume in between, must not
        // add a report. The 2.5 s sleep gives a stray report time to arrive before the count is
        // checked.
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2500);
        assertEquals(1, exitStopReports());

        // Resuming starts a new trip, so the next home press and stop send the second report.
        proxy.onResume(game);
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        proxy.onStop(game);
        waitFor(() -> exitStopReports() == 2);
    }

    @Test
    public void signedRequestReachesTheServer() throws Exception {
        final List<String> answers = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("account", "signed_01");
        params.put("password", "abcdef");
        params.put("productId", "1");
        // HttpTask posts the params to the stub's register endpoint; the callback receives status
        // and response body as one string.
        new HttpTask(game, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                answers.add(status + " " + msg);
            }
        }).setUrl("http://127.0.0.1:18080/api/login/register.hl").setParams(params).setPost(true).execute();
        waitFor(() -> !answers.isEmpty());
        // Status 1 and a JSON body opening with a value field is how the stub's accepted
        // registration comes back.
        assertTrue(answers.get(0), answers.get(0).startsWith("1 {\"value\""));
        assertTrue(server.channelAccounts.containsKey("signed_01"));

        // Rebuilds the expected signature. The SDK's common headers and the request params are
        // merged, with params overriding headers on equal keys, then sorted by key in a TreeMap
        // and joined as key=value pairs with &. The signing suffix is appended after a | and the
        // whole is MD5-hashed. With only a=1 and b=2, the hashed text is a=1&b=2| followed by the
        // suffix.
        TreeMap<String, String> signed = new TreeMap<>(AccessHttpService.getHeaders());
        signed.putAll(params);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        assertEquals(MD5Util.toMD5(text + "|SIGN_KEY_PLACEHOLDER"), server.lastHeaders.getFirst("sign"));

        // a request retried after a timeout is signed as the first try was
        final List<String> signs = new ArrayList<>();
        // Port 0 lets the system choose a free port, read back through getAddress().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            signs.add(exchange.getRequestHeaders().getFirst("sign"));
            // Only the first request stalls, for 1500 ms, longer than either timeout passed to
            // setTimeout below, so HttpTask gives up on it and retries once. The retry is answered
            // at once.
            if (signs.size() == 1) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes("UTF-8"));
            exchange.close();
        });
        // With no executor, HttpServer handles exchanges on its single dispatcher thread; a cached
        // pool lets the retry be served while the first exchange still sleeps.
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.start();
        try {
            new HttpTask(game, (status, msg) -> answers.add(status + " " + msg))
                    .setUrl("http://127.0.0.1:" + slow.getAddress().getPort() + "/register").setParams(params).setPost(true)
                    .setTimeout(500, 1000).setRetiesTimes(1).execute();
            waitFor(() -> answers.size() == 2);
            // The callback gets only the retry's answer, status 1 with the empty JSON body.
            assertEquals("1 {}", answers.get(1));
            // Equal sign headers on both attempts show the retry sends the same header values as
            // the first try.
            assertEquals(signs.get(0), signs.get(1));
        } finally {
            slow.stop(0);
        }
    }
}
