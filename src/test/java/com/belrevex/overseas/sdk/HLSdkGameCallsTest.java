/*
 * Tests the calls a game makes on HLSdk.getApi() once a player is logged in, with the player
 * already logged in before each test. Each call's effect is checked through one of three routes:
 * events recorded by the login callback in login.events, request text the stub server recorded and
 * read back with reportWith, and lines the third-party stubs write to Robolectric's ShadowLog,
 * read with logged. Calls that finish off the test thread are awaited with waitFor. Work posted to
 * the main thread is run by idling the main looper before asserting.
 */
package com.belrevex.overseas.sdk;

import static com.belrevex.overseas.sdk.SdkTestSupport.openStarted;
import static com.belrevex.overseas.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.api.ExitCallback;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.floatwindow.FloatView;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.util.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** The game-facing HLSdk calls after login. */
@RunWith(RobolectricTestRunner.class)
public class HLSdkGameCallsTest extends SdkTestCase {
    /**
     * The player logged in before each test; its uid is part of the expected report paths and
     * request bodies.
     */
    private User user;

    @Before
    public void logIn() throws Exception {
        // JUnit runs the superclass's @Before methods first, so game, login and server from
        // SdkTestCase already exist when this login runs.
        user = SdkTestSupport.loginWithAccount(game, login);
    }

    /**
     * Returns a fresh, mutable map with every role field filled, so a test can add keys such as
     * CUSTOM_KEY. ACTION picks the report: "1" reaches /report/<uid>/1, "custom" reaches
     * /public/report/custom/report, and "4" reaches /public/report/equipment/4.
     */
    private Map<String, String> role(String action) {
        Map<String, String> data = new HashMap<>();
        data.put("ACTION", action);
        data.put("ZONE_ID", "3");
        data.put("ZONE_NAME", "East");
        data.put("SERVER_ID", "12");
        data.put("SERVER_NAME", "Dawn");
        data.put("ROLE_ID", "r-77");
        data.put("ROLE_NAME", "Ayla");
        data.put("ROLE_LEVEL", "9");
        data.put("VIP", "1");
        return data;
    }

    /**
     * Tests treat an empty result as "no matching request recorded yet", which is why the waits
     * below poll on isEmpty.
     */
    private String reportWith(String part) {
        return SdkTestSupport.reportWith(server, part);
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheGame() {
        HLSdk.getApi().logout(game);
        // The login success comes earlier in the list, so only the last event shows what logout
        // reported.
        assertEquals("logout", login.events.get(login.events.size() - 1));
        assertNull(BelrevexChannelInfo.getInstance().getUserLoginInfo());
        assertEquals(-1, AccountManager.getLoginType());
    }

    @Test
    public void exitAsksAndThenReportsExit() {
        // A one-element array lets the anonymous callback and the lambda write the outcome,
        // because captured locals must be effectively final.
        final boolean[] exited = new boolean[1];
        HLSdk.getApi().exit(game, new ExitCallback() {
            @Override
            public void onExitSuccess() {
                exited[0] = true;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining comes first, and the main looper is then idled so that any late callback would
        // run before exited is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exited[0]);
        // ExitCallback is accepted as a lambda here, so it has a single abstract method.
        HLSdk.getApi().exit(game, () -> exited[0] = true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exited[0]);
    }

    @Test
    public void roleReportsReachTheServer() throws Exception {
        HLSdk.getApi().setUserExtData(game, role("1"));
        // Reports arrive at the stub asynchronously, so the test polls until the role report for
        // this uid has been recorded.
        waitFor(() -> !reportWith("/report/" + user.getUid() + "/1").isEmpty());
        assertTrue(reportWith("/report/" + user.getUid() + "/1").contains("ROLE_NAME=Ayla"));

        Map<String, String> custom = role("custom");
        custom.put("CUSTOM_KEY", "opened_shop");
        HLSdk.getApi().setUserExtData(game, custom);
        waitFor(() -> !reportWith("/public/report/custom/report").isEmpty());
        // The custom report sends its keys in lower case: CUSTOM_KEY set on the map arrives as
        // custom_key.
        assertTrue(reportWith("/public/report/custom/report").contains("custom_key=opened_shop"));

        HLSdk.getApi().setUserExtData(game, role("4"));
        waitFor(() -> !reportWith("/public/report/equipment/4").isEmpty());
        // The equipment report also lower-cases its keys: SERVER_ID "12" arrives as server_id=12.
        assertTrue(reportWith("/public/report/equipment/4").contains("server_id=12"));
    }

    @Test
    public void roleReportFillsMissingFields() throws Exception {
        // The map holds only ACTION and a level that is not a number. The report must then carry
        // ROLE_LEVEL=0 and ROLE_NAME=unknown.
        Map<String, String> data = new HashMap<>();
        data.put("ACTION", "2");
        data.put("ROLE_LEVEL", "ten");
        HLSdk.getApi().setUserExtData(game, data);
        String report = "/report/" + user.getUid() + "/2";
        waitFor(() -> !reportWith(report).isEmpty());
        // The report text is passed as the assertion message, so a failure prints what was
        // actually sent.
        assertTrue(reportWith(report), reportWith(report).contains("ROLE_LEVEL=0"));
        assertTrue(reportWith(report), reportWith(report).contains("ROLE_NAME=unknown"));
    }

    @Test
    public void biDataComesBackWithTheServersAnswer() throws Exception {
        // A role report is sent first. The BI post's clientid=12 matches the SERVER_ID "12" from
        // that role data.
        HLSdk.getApi().setUserExtData(game, role("1"));
        waitFor(() -> !reportWith("/report/" + user.getUid() + "/1").isEmpty());
        final String[] result = new String[1];
        HLSdk.getApi().sendBIData(game, "open_shop", "{\"extra\":\"lv:9\"}", r -> result[0] = r);
        waitFor(() -> result[0] != null);
        assertTrue(result[0], result[0].contains("\"metric\":\"open_shop\""));
        String post = reportWith("metric=open_shop");
        assertTrue(post, post.contains("clientid=12"));
        // The extra value "lv:9" from the JSON argument comes back extended with idfv and source
        // fields.
        assertTrue(post, post.contains("lv:9,idfv:null,source:android"));
        assertTrue(post, post.contains("\"userid\":\"" + user.getUid() + "\""));
    }

    @Test
    public void thirdPaySupportFollowsTheServersItems() throws Exception {
        final List<Boolean> answers = new ArrayList<>();
        // answers::add records each reply in order. The first query runs while the stub has no
        // short-term items and must answer false.
        HLSdk.getApi().supportThirdPayShorttermOrCashcard(game, answers::add);
        waitFor(() -> answers.size() == 1);
        Map<String, String> item = new HashMap<>();
        item.put("itemId", "sms_10");
        server.shortTermItems.add(item);
        // With one item on the server, the same query must now answer true.
        HLSdk.getApi().supportThirdPayShorttermOrCashcard(game, answers::add);
        waitFor(() -> answers.size() == 2);
        assertEquals(false, answers.get(0));
        assertEquals(true, answers.get(1));
        // With the server stopped, the failed request still calls back, and it answers false
        // rather than giving no answer.
        server.stop();
        HLSdk.getApi().supportThirdPayShorttermOrCashcard(game, answers::add);
        waitFor(() -> answers.size() == 3);
        assertEquals(false, answers.get(2));
    }

    /**
     * Returns true when any ShadowLog line under the tag contains the text, so every check is a
     * substring match over all lines logged so far.
     */
    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportedEventsReachAdjustAndFacebookWithTheirTokens() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("LEVEL", "9");
        // LEVEL_UP is sent with the Adjust token adj_level_up and the player's uid, and to
        // Facebook as fb_mobile_level_achieved.
        HLSdk.getApi().reportData("LEVEL_UP", params);
        assertTrue(logged("AdjustStub", "token=adj_level_up"));
        assertTrue(logged("AdjustStub", "uid=" + user.getUid()));
        assertTrue(logged("FacebookStub", "logEvent fb_mobile_level_achieved"));

        // An event with no configured mapping and null params must leave no line naming it under
        // the Adjust stub's tag.
        HLSdk.getApi().reportData("NOT_CONFIGURED", null);
        assertFalse(logged("AdjustStub", "NOT_CONFIGURED"));

        // number parameters go to Facebook as numbers
        HLSdk.getApi().reportData("TO_PURCHASE", null);
        assertTrue(logged("FacebookStub", "logEvent fb_mobile_purchase {\"fb_success\":1}"));
        // a game's own event keeps its arguments
        TreeMap<String, String> shop = new TreeMap<>();
        shop.put("SHOP", "gems");
        HLSdk.getApi().reportData("OPEN_SHOP", shop);
        assertTrue(logged("FacebookStub", "logEvent fb_open_shop {\"SHOP\":\"gems\"}"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void deprecatedReportUsesTheThirdInfoToken() {
        // The deprecated EventReportType constant still reaches Adjust, with the token
        // adj_enter_server_legacy and the uid.
        HLSdk.getApi().reportData(com.belrevex.overseas.sdk.model.EventReportType.ADJUST_REPORT_ENTERSERVER, null);
        assertTrue(logged("AdjustStub", "token=adj_enter_server_legacy"));
        assertTrue(logged("AdjustStub", "uid=" + user.getUid()));
    }

    @Test
    public void facebookShareLinkReportsThePost() {
        final String[] post = new String[1];
        // Each callback writes a different marker, so the check below can tell success apart from
        // cancel and error.
        HLSdk.getApi().FacebookShareLink("https://game.example/news/1", new FacebookShareCallback() {
            @Override
            public void onSuccess(String postId) {
                post[0] = postId;
            }

            @Override
            public void onCancel() {
                post[0] = "cancel";
            }

            @Override
            public void onError(String message) {
                post[0] = "error " + message;
            }
        });
        // The share result is delivered the way the platform would deliver it: the share dialog's
        // request code, RESULT_OK and an empty Intent.
        HLSdk.getApi().onActivityResult(game, com.facebook.share.widget.ShareDialog.SHARE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertNotNull(post[0]);
        assertFalse(post[0], post[0].startsWith("cancel") || post[0].startsWith("error"));
    }

    @Test
    public void floatButtonOpensTheBigViewAndItsAccountPage() throws Exception {
        // Robolectric's window manager shadow lists the views added to windows. Login must have
        // added a FloatView there.
        android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        FloatView button = null;
        // The last FloatView in the list is kept if there is more than one.
        for (View v : views) {
            if (v instanceof FloatView) {
                button = (FloatView) v;
            }
        }
        assertNotNull("no float button after login", button);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap on the button.
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        View big = null;
        // The views are listed again because the tap added the big view. It is found by containing
        // an hl_account child.
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.hl_account) != null) {
                big = v;
            }
        }
        assertNotNull("no big view", big);
        big.findViewById(R.id.hl_kefu).performClick();
        List<ShadowLog.LogItem> help = ShadowLog.getLogsForTag("AIHelpStub");
        // The help button must log showOPList with the configured app id as the help stub's newest
        // line.
        assertTrue(help.get(help.size() - 1).msg.startsWith("showOPList appId=belrevex_global_app"));
        big.findViewById(R.id.hl_account).performClick();
        // The account button starts a BaseContentActivity from the game; openStarted returns that
        // screen so its account text view can be checked.
        BaseContentActivity page = openStarted(game);
        assertNotNull(page.findViewById(R.id.hl_TextView_Account));
    }

    @Test
    public void heartbeatIsPostedWhileLoggedIn() throws Exception {
        HLSdk.getApi().setUserExtData(game, role("1"));
        // Advancing the main looper's clock by 181 seconds runs any heartbeat scheduled within
        // that time; the post itself is then polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        waitFor(() -> !reportWith("metric=beat").isEmpty());
        assertTrue(reportWith("metric=beat").contains("\"uid\":\"" + user.getUid() + "\""));
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedAtTheNextStart() {
        // Setting a language shows a dialog and stores the code under hl_language in the
        // belrevex_language preferences.
        HLSdk.setLanguage(game, "ja");
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("ja", game.getSharedPreferences("belrevex_language", Context.MODE_PRIVATE).getString("hl_language", ""));
        // Calling the application's onCreate again stands in for the next app start; the stored
        // code must then be applied as the resources' locale.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(new Locale("ja"), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);

        HLSdk.setLanguage(game, "xx");
        // The default "?" would show if the key were absent, so this proves an unknown code such
        // as "xx" is stored as an empty string.
        assertEquals("", game.getSharedPreferences("belrevex_language", Context.MODE_PRIVATE).getString("hl_language", "?"));
    }

    @Test
    public void installReferrerIsForwardedToAdjust() {
        // The broadcast is limited to the app's own package. Idling the main looper delivers it,
        // and the referrer must then reach the Adjust stub's log.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=stub_test");
        referrer.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("AdjustStub", "referrer utm_source=stub_test"));
    }
}
