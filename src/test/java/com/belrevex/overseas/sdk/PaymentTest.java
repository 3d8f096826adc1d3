/*
 * Drives HLSdk.pay and HLSdk.productInfo end to end against the stub server and a faked Play Store
 * binding. Each test checks both what the game's callbacks hear and which orders the server holds.
 * Every test starts logged in with only gem_100 on offer. playStore chooses which billing binder
 * answers the bind: a plain BillingServiceStub.Binder, or a PaidBillingService whose lastPayload
 * is the key of the server order. Google Play tests feed the purchase back through
 * onActivityResult and read the order file that keeps failed confirmations. Pay center tests click
 * through the SDK's screens with openStarted and end at the web purchase page.
 */
package com.belrevex.overseas.sdk;

import static com.belrevex.overseas.sdk.SdkTestSupport.click;
import static com.belrevex.overseas.sdk.SdkTestSupport.clickItem;
import static com.belrevex.overseas.sdk.SdkTestSupport.openStarted;
import static com.belrevex.overseas.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;

import com.android.vending.billing.BillingServiceStub;
import com.belrevex.overseas.sdk.activity.AgentActivity;
import com.belrevex.overseas.sdk.activity.PayActivity;
import com.belrevex.overseas.sdk.activity.WebViewPurchaseActitivy;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.module.googlepay.OrderManager;
import com.belrevex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Google Play pay and the third-party pay screens, from HLSdk.pay. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SdkTestCase {
    /**
     * Outcomes of payCallback in arrival order, "success" or "fail:" plus the message; tests poll
     * it with waitFor because the callback comes after io work.
     */
    private final List<String> payResults = new ArrayList<>();
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void onSuccess() {
            payResults.add("success");
        }

        @Override
        public void onFail(String msg) {
            payResults.add("fail:" + msg);
        }
    };

    @Before
    public void logInAndOfferGems() throws Exception {
        SdkTestSupport.loginWithAccount(game, login);
        BillingServiceStub.clearProducts();
        BillingServiceStub.addProduct("gem_100", "100 gems", 990000, "USD");
    }

    /** The Play Store answers IabHelper's bind with the given billing service, as on a device. */
    private void playStore(IBinder billing) {
        // Any bind to the Play Store billing action in package com.android.vending gets the given
        // binder, so each test decides how the store answers before it calls pay.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), billing);
    }

    /**
     * The file OrderManager reads failed Google Play confirmations from, one per game package on
     * external storage.
     */
    private String orderFile() {
        return Environment.getExternalStorageDirectory().getPath() + "/order_file_" + game.getPackageName() + ".txt";
    }

    @Test
    public void unpaidGooglePayFails() throws Exception {
        playStore(new BillingServiceStub.Binder());
        // a chosen server without numeric ids still lets the player pay
        Map<String, String> chosen = new HashMap<>();
        chosen.put("ACTION", "4");
        HLSdk.getApi().setUserExtData(game, chosen);
        HLSdk.getApi().pay(game, "gem_100", "100 gems", 99L, "USD", "cp-1", payCallback);
        waitFor(() -> !payResults.isEmpty());
        assertTrue(payResults.get(0), payResults.get(0).startsWith("fail:Unable to buy item"));
        // The server order already exists although the buy intent was refused, so the order is
        // created before the Play Store is asked.
        assertEquals(1, server.orders.size());
    }

    @Test
    public void unknownSkuFailsBeforeAnyOrder() throws Exception {
        playStore(new BillingServiceStub.Binder());
        // gem_999 was never added to the store, and the test expects failure before any order
        // reaches the server.
        HLSdk.getApi().pay(game, "gem_999", "999 gems", 99L, "USD", "cp-1", payCallback);
        waitFor(() -> !payResults.isEmpty());
        assertEquals("fail:Google sku not found", payResults.get(0));
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void paidGooglePayIsConfirmedWithTheServer() throws Exception {
        PaidBillingService billing = new PaidBillingService();
        playStore(billing);
        HLSdk.getApi().pay(game, "gem_100", "100 gems", 99L, "USD", "cp-1", payCallback);
        // lastPayload is set only once getBuyIntent runs, and its value is the key of the order in
        // server.orders.
        waitFor(() -> billing.lastPayload != null);
        // The 99L amount given to pay is stored by the server as the string "99".
        assertEquals("99", server.orders.get(billing.lastPayload).get("item_amount"));
        // The purchase screen's result is handed back as the game would forward it; confirming it
        // should mark the order paid and leave no failed entry.
        HLSdk.getApi().onActivityResult(game, 1, Activity.RESULT_OK, billing.purchaseResult("gem_100"));
        waitFor(() -> !payResults.isEmpty());
        assertEquals("success", payResults.get(0));
        assertEquals("paid", server.orders.get(billing.lastPayload).get("state"));
        assertTrue(OrderManager.readFailedOrderArgs(orderFile()).isEmpty());
    }

    @Test
    public void aFailedConfirmationIsSentAgainOnTheNextPay() throws Exception {
        PaidBillingService billing = new PaidBillingService();
        playStore(billing);
        HLSdk.getApi().pay(game, "gem_100", "100 gems", 99L, "USD", "cp-1", payCallback);
        waitFor(() -> billing.lastPayload != null);
        String orderId = billing.lastPayload;
        // With the server down, the confirmation after the purchase cannot be delivered, so pay
        // fails and the confirmation is kept in the order file.
        server.stop();
        HLSdk.getApi().onActivityResult(game, 1, Activity.RESULT_OK, billing.purchaseResult("gem_100"));
        waitFor(() -> !payResults.isEmpty());
        assertTrue(payResults.get(0).startsWith("fail:"));
        Vector<String> kept = OrderManager.readFailedOrderArgs(orderFile());
        assertEquals(1, kept.size());
        // A kept entry starts with the order id followed by "||".
        assertTrue(kept.get(0).startsWith(orderId + "||"));

        // The new server uses the same port and gets the old orders, so the kept order id is still
        // known when it is sent again.
        StubServer restarted = new StubServer(StubServer.DEFAULT_PORT);
        restarted.orders.putAll(server.orders);
        server = restarted;
        server.start();
        // The second purchase goes to a plain binder; only the resend of the first confirmation is
        // checked.
        playStore(new BillingServiceStub.Binder());
        HLSdk.getApi().pay(game, "gem_100", "100 gems", 99L, "USD", "cp-2", payCallback);
        // The next pay call resends the kept confirmation. It passes once the first order is paid
        // and the file is empty again.
        waitFor(() -> "paid".equals(server.orders.get(orderId).get("state")));
        waitFor(() -> OrderManager.readFailedOrderArgs(orderFile()).isEmpty());
    }

    @Test
    public void productInfoListsTheStoreSkus() throws Exception {
        playStore(new BillingServiceStub.Binder());
        final List<PayProduct> found = new ArrayList<>();
        HLSdk.getApi().productInfo(game, Collections.singletonList("gem_100"), new ProductCallback() {
            @Override
            public void onProductInfo(List<PayProduct> products) {
                found.addAll(products);
            }

            @Override
            public void onFail(String msg) {
                // A failure to list products fails the test at once instead of timing out.
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> !found.isEmpty());
        assertEquals("gem_100", found.get(0).getItemId());
        assertEquals("99", found.get(0).getPrice());
        assertEquals("USD", found.get(0).getPriceLocal());
    }

    /** What a browser does with the purchase page: fetch it and follow its pay link. */
    private String followPayLink(String purchaseUrl) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(purchaseUrl).openConnection();
        // The page is read as UTF-8 and its lines are joined without line breaks before the link
        // search.
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder page = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) {
            page.append(line);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // The first href on the page is resolved against the page URL, so relative and absolute
        // links both work.
        return new URL(new URL(purchaseUrl), link.group(1)).toString();
    }

    private WebViewPurchaseActitivy openPurchasePage(Activity from) throws Exception {
        // The purchase page starts only after the order round trip, so this waits for the start
        // before building the activity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return openStarted(from);
    }

    /**
     * Depth-first search of the view tree for the first WebView; null if there is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void payCenterWebPurchaseSucceedsOnTheRedirect() throws Exception {
        HLSdk.getApi().pay(game, "gem_100", "100 gems", 99L, "USD", "cp-1", PayType.WALLET, true, payCallback);
        PayActivity center = openStarted(game);
        // The entry at position 1 of the pay types list is expected to create an order on the
        // "mol" channel.
        clickItem(center.findViewById(R.id.hl_rv_payTypes), 1);
        click(center, R.id.hl_btn_doPay);
        WebViewPurchaseActitivy page = openPurchasePage(center);
        // Exactly one order should exist at this point, so the first key is its id.
        String orderId = new ArrayList<>(server.orders.keySet()).get(0);
        assertEquals("mol", server.orders.get(orderId).get("channel"));
        WebView web = findWebView(page.getWindow().getDecorView());
        String redirect = followPayLink(shadowOf(web).getLastLoadedUrl());
        // The page's WebViewClient must take over the redirect URL. It reports success and
        // finishes the page right away, as no waitFor precedes the checks.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        assertEquals("success", payResults.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingThePayCenterFails() throws Exception {
        HLSdk.getApi().pay(game, "gem_100", "100 gems", 99L, "USD", "cp-1", PayType.WALLET, true, payCallback);
        PayActivity center = openStarted(game);
        click(center, R.id.hl_btn_close);
        // Closing the pay center reports this fixed failure message to the game.
        assertEquals("fail:onKeyDown KEYCODE_CLOSE", payResults.get(0));
        assertTrue(center.isFinishing());
    }

    @Test
    public void shortTermItemIsConfirmedAndOrdered() throws Exception {
        Map<String, String> item = new HashMap<>();
        item.put("itemId", "sms_10");
        item.put("description", "10 coins");
        item.put("payChannel", "bluepay");
        // The agent screen loads its items from the server's short-term list, so the item is added
        // before the screen opens.
        server.shortTermItems.add(item);
        HLSdk.getApi().pay(game, "gem_100", "100 gems", 99L, "USD", "cp-1", PayType.AGENTPAYMENT, false, payCallback);
        PayActivity center = openStarted(game);
        clickItem(center.findViewById(R.id.hl_rv_payTypes), 1);
        click(center, R.id.hl_btn_doPay);
        AgentActivity agent = openStarted(center);
        android.support.v7.widget.RecyclerView items = agent.findViewById(R.id.hl_rv_payTypes);
        // The list fills after an async request, so the test waits for at least one item.
        waitFor(() -> items.getAdapter().getItemCount() > 0);
        clickItem(items, 0);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping an item asks for confirmation, and the order is placed only after the positive
        // button.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        openPurchasePage(agent);
        Map<String, String> order = server.orders.values().iterator().next();
        assertEquals("sms_10", order.get("item_id"));
        assertEquals("shortterm", order.get("pay_type"));
        assertEquals("bluepay", order.get("channel"));
    }

    @Test
    public void cashCardOrdersWithoutAnItem() throws Exception {
        HLSdk.getApi().pay(game, "gem_100", "100 gems", 99L, "USD", "cp-1", PayType.AGENTPAYMENT, false, payCallback);
        PayActivity center = openStarted(game);
        clickItem(center.findViewById(R.id.hl_rv_payTypes), 1);
        click(center, R.id.hl_btn_doPay);
        AgentActivity agent = openStarted(center);
        // Moves the main looper's clock three seconds ahead, so tasks posted with delays up to
        // then run before the cash card button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        click(agent, R.id.hl_btn_docashcard);
        openPurchasePage(agent);
        Map<String, String> order = server.orders.values().iterator().next();
        // The order is placed without choosing an item, with pay type cashcard.
        assertEquals("cashcard", order.get("pay_type"));
    }
}
