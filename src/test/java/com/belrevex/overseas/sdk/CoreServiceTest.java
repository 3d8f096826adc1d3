/*
 * Calls the SDK's service layer directly against one StubServer shared by all tests in the class,
 * with no screens involved. It also checks a few helpers: RetryIntercepter,
 * FormatUtil.checkBoolean and EventReporter. A test must call api() before making requests,
 * because that sets the device id and initialises AccessHttpService before the shared
 * BelrevexHttpMethods instance is fetched. SdkTestSupport.answer yields a call's successful
 * result, while await yields whatever came back, which the tests cast to BelrevexException to read
 * its code.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.belrevex.overseas.sdk.api.Observer;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethodsInterface;
import com.belrevex.overseas.sdk.service.interceptor.RetryIntercepter;
import com.belrevex.overseas.sdk.subject.EventReporter;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.FormatUtil;
import com.belrevex.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The SDK's own service classes, built from channel_config.json, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    /**
     * Shared by every test here: started once in startServer and stopped once in stopServer, so
     * state such as registered names and shortTermItems carries across tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(StubServer.DEFAULT_PORT);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The ANDROID_ID is written before AccessHttpService.init, so anything init derives from the
     * device id has a value; init runs before getInstance hands out the service.
     */
    private BelrevexHttpMethodsInterface api() {
        // a device has an ANDROID_ID; Robolectric's has none until it is set
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        AccessHttpService.init(RuntimeEnvironment.getApplication(), BuildPackageInfo.init(RuntimeEnvironment.getApplication()));
        return BelrevexHttpMethods.getInstance();
    }

    /**
     * Makes the user current both in BelrevexChannelInfo, with login type 0 and the username as
     * third argument, and on the service. The service's copy is what the 401 check below depends
     * on.
     */
    private User login(BelrevexHttpMethodsInterface api, User user) {
        BelrevexChannelInfo info = BelrevexChannelInfo.getInstance();
        info.setUserLoginInfo(new LoginInfo(user, 0, user.getUsername()));
        api.setUser(user);
        return user;
    }

    @Test
    public void initDataIsParsedIntoChannelInfo() throws Exception {
        final BelrevexHttpMethodsInterface api = api();
        BelrevexChannelInfo channelInfo = SdkTestSupport.answer(l -> api.init(RuntimeEnvironment.getApplication(), l));
        assertTrue(channelInfo.isDebug());
        assertTrue(channelInfo.isUseThirdPay());
        assertEquals(1, channelInfo.getWebPayRedirectURLs().size());
        assertTrue(channelInfo.getThirdPayConfig().isShowGooglePayInTimeZone("Asia/Tokyo"));
        // request_at carries the time the headers were first made in this run, minutes before seconds
        java.util.Date sent = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'ZZZ").parse(server.lastHeaders.getFirst("request_at"));
        long runStarted = java.lang.management.ManagementFactory.getRuntimeMXBean().getStartTime();
        // The window allows one second before the JVM start time and nothing after the moment of
        // checking.
        assertTrue(server.lastHeaders.getFirst("request_at"), sent.getTime() > runStarted - 1000 && sent.getTime() <= new java.util.Date().getTime());
    }

    @Test
    public void aFailedAnswerIsRetriedUntilTheServerAnswers() throws Exception {
        // A one-element array, because the handler lambda cannot assign a captured local.
        final int[] calls = new int[1];
        com.sun.net.httpserver.HttpServer flaky = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", ex -> {
            byte[] reply = "ok".getBytes();
            // ++calls[0] gives 1, 2, 3, so the first two requests get 503 and the third gets 200.
            ex.sendResponseHeaders(++calls[0] < 3 ? 503 : 200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        flaky.start();
        try {
            // RetryIntercepter(3) repeats the call after each 503; a 200 after two failures means
            // three requests in all.
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().addInterceptor(new RetryIntercepter(3)).build();
            okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url("http://127.0.0.1:" + flaky.getAddress().getPort() + "/").build()).execute();
            assertEquals(200, response.code());
            assertEquals(3, calls[0]);
        } finally {
            flaky.stop(0);
        }
    }

    @Test
    public void booleanCheckStoresTheDefaultForAnythingButTrueOrFalse() {
        Map<String, String> data = new HashMap<>();
        data.put("on", "TRUE");
        data.put("off", "maybe");
        // checkBoolean keeps a value that reads true or false in any case, so TRUE stays as
        // written. Anything else, including a missing key, is replaced with the default as a
        // lowercase string.
        FormatUtil.checkBoolean(data, "on", false);
        FormatUtil.checkBoolean(data, "off", false);
        FormatUtil.checkBoolean(data, "missing", true);
        assertEquals("TRUE", data.get("on"));
        assertEquals("false", data.get("off"));
        assertEquals("true", data.get("missing"));
    }

    @Test
    public void registerThenLoginAndWrongPasswordIsRefused() throws Exception {
        final BelrevexHttpMethodsInterface api = api();
        // A name that varies between runs, so it is unlikely to be registered already on this
        // shared server.
        final String name = "player" + System.nanoTime() % 100000;
        User registered = SdkTestSupport.answer(l -> api.registerByAccount(RuntimeEnvironment.getApplication(), name, "secret1", l));
        assertEquals(name, registered.getUsername());
        assertNotNull(registered.getAccessToken());

        User logged = SdkTestSupport.answer(l -> api.login(RuntimeEnvironment.getApplication(), name, "secret1", l));
        assertEquals(registered.getUid(), logged.getUid());

        Object refused = SdkTestSupport.<User>await(l -> api.login(RuntimeEnvironment.getApplication(), name, "wrong-pw", l));
        // await returns the failure instead of a user: code 1001 is refused login with a wrong
        // password, 1002 below is registering a taken name.
        assertEquals(1001, ((BelrevexException) refused).getCode());

        Object again = SdkTestSupport.<User>await(l -> api.registerByAccount(RuntimeEnvironment.getApplication(), name, "secret1", l));
        assertEquals(1002, ((BelrevexException) again).getCode());
    }

    @Test
    public void trialLoginGetsRecoveryCodeAndARoleReportIsRecorded() throws Exception {
        final BelrevexHttpMethodsInterface api = api();
        SdkTestSupport.<BelrevexChannelInfo>answer(l -> api.init(RuntimeEnvironment.getApplication(), l));
        // Replaces the channel info singleton with a fresh object after init, so the guest login
        // starts from empty channel state.
        BelrevexChannelInfo.init(new BelrevexChannelInfo());
        User guest = SdkTestSupport.answer(l -> api.trialLogin(RuntimeEnvironment.getApplication(), l));
        assertNotNull(guest.getRecovery_id());
        assertNotNull(guest.getRecovery_code());
        login(api, guest);

        // A role report for the guest with 3 after the uid; the stub answers recorded and logs a
        // /report/<uid>/3 path.
        String answer = SdkTestSupport.answer(l -> api.sendBIData(RuntimeEnvironment.getApplication(), guest.getUid(), 3, "1", "zone", "2", "server", "r1", "role", 5, 0, l));
        assertEquals("recorded", answer);
        assertTrue(server.reports.get(server.reports.size() - 1).contains("/report/" + guest.getUid() + "/3"));

        // Same uid with a token the stub never issued: the same report is refused with 401.
        User stranger = new User(guest.getUid(), "not-a-token", "x");
        login(api, stranger);
        Object refused = SdkTestSupport.<String>await(l -> api.sendBIData(RuntimeEnvironment.getApplication(), guest.getUid(), 3, "1", "zone", "2", "server", "r1", "role", 5, 0, l));
        assertEquals(401, ((BelrevexException) refused).getCode());
    }

    @Test
    public void biTrackingPostAndThirdPaySupportReachTheServer() throws Exception {
        final BelrevexHttpMethodsInterface api = api();
        final AtomicReference<String> body = new AtomicReference<>();
        Map<String, String> params = new HashMap<>();
        params.put("snid", "300");
        params.put("metric", "beat");
        params.put("jsonString", "{}");
        // The map form posts the raw params and hands back the Retrofit response; a failure or
        // unreadable body is stored as text so waitFor still ends.
        api.sendBIData(RuntimeEnvironment.getApplication(), params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    body.set(response.body().string());
                } catch (Exception e) {
                    body.set(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                body.set(t.toString());
            }
        });
        SdkTestSupport.waitFor(() -> body.get() != null);
        assertTrue(body.get(), body.get().contains("\"metric\":\"beat\""));

        // Third pay counts as unsupported while the stub has no short-term items and as supported
        // once one is added. The list is cleared afterwards because the server is shared by every
        // test.
        assertEquals(Boolean.FALSE, SdkTestSupport.<Boolean>answer(l -> api.isSupportThirdPay(RuntimeEnvironment.getApplication(), l)));
        Map<String, String> item = new HashMap<>();
        item.put("itemId", "sms1");
        server.shortTermItems.add(item);
        assertEquals(Boolean.TRUE, SdkTestSupport.<Boolean>answer(l -> api.isSupportThirdPay(RuntimeEnvironment.getApplication(), l)));
        server.shortTermItems.clear();
    }

    @Test
    public void eventReporterReachesEveryObserverOnce() {
        EventReporter reporter = new EventReporter();
        final StringBuilder seen = new StringBuilder();
        Observer observer = (message, data) -> seen.append(message).append(data);
        reporter.addObserver(observer);
        // Added twice yet called once per report, so adding an observer already present has no
        // effect.
        reporter.addObserver(observer);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("LEVEL", "5");
        reporter.report("LEVEL_UP", params);
        assertEquals("LEVEL_UP{LEVEL=5}", seen.toString());
        // After deletion, a report with null data reaches no observer, so seen is unchanged.
        reporter.deleteObserver(observer);
        reporter.report("LOGIN", null);
        assertEquals("LEVEL_UP{LEVEL=5}", seen.toString());
    }
}
