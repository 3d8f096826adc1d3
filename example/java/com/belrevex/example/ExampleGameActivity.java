/*
 * Runs a minimal game screen against the channel layer through one ChannelInterfaceProxy. onCreate
 * builds a column of buttons, registers the login callback and then starts the channel; the init
 * callback's success is what starts login. Each Activity lifecycle call and system callback is
 * forwarded to the same proxy, which creates the channel implementation on its first call with a
 * Context and keeps it. Pay, role report, account, logout and exit call the proxy only when their
 * buttons are tapped, and results come back only through callbacks, printed with a [game] prefix.
 */
package com.belrevex.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's part, and no more: it starts the SDK through ChannelInterfaceProxy, logs in after init,
 * forwards its lifecycle, and offers pay, role report, account page, logout and exit buttons. Every
 * callback it gets is printed.
 */
public class ExampleGameActivity extends Activity {
    /**
     * The single proxy for this Activity. Every forwarded call must go to this same instance,
     * because the implementation it creates on the first call with a Context is held inside it.
     */
    private final ChannelInterfaceProxy channel = new ChannelInterfaceProxy();

    /**
     * The [game] prefix separates this Activity's lines from the test driver's [launcher] lines in
     * the same console output.
     */
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "Pay", v -> pay());
        addButton(buttons, "Role report", v -> roleReport());
        // Account and Logout pass null as the extra object; the base channel implementation
        // ignores that argument in both calls.
        addButton(buttons, "Account", v -> channel.accountManage(this, null));
        addButton(buttons, "Logout", v -> channel.logout(this, null));
        // A channel that keeps the base exit answers onExitSuccess("exit") at once, inside this
        // call, so tapping Exit finishes the Activity straight away.
        addButton(buttons, "Exit", v -> channel.exit(this, null, new ExitCallback() {
            @Override
            public void onExitSuccess(String message) {
                print("onExitSuccess: " + message);
                finish();
            }
        }));
        setContentView(buttons);

        // Set before channel.onCreate. The proxy keeps it as pending and hands it to the
        // implementation as soon as that is created, so the login started from onInitSuccess
        // already has a callback to report to.
        channel.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserLoginResponse user) {
                print("onLoginSuccess: " + user);
            }

            @Override
            public void onLoginFailed(String message) {
                print("onLoginFailed: " + message);
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }
        });
        // This first call with the Activity makes the proxy read the channel config and create the
        // implementation. The base onCreate then stores this InitCallback, records onCreate and
        // runs applicationInit, where the channel reports its init result.
        channel.onCreate(this, new InitCallback() {
            @Override
            public void onInitSuccess(String message) {
                print("onInitSuccess: " + message);
                // Login starts only after init succeeds. ExampleGameActivity.this is needed
                // because a plain this here is the anonymous InitCallback.
                channel.login(ExampleGameActivity.this, null);
            }

            @Override
            public void onInitFail(String message) {
                print("onInitFail: " + message);
            }
        });
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /**
     * The callback is passed with the call, so the implementation stores it as its payCallback for
     * the asynchronous result. The amount 99 is in the cents unit that the base class's older pay
     * overloads name.
     */
    private void pay() {
        PayParams params = new PayParams();
        params.setItemId("gem_100");
        params.setItemName("100 gems");
        params.setAmount(99);
        params.setCallbackInfo("order-from-game");
        // Extend params travel inside PayParams as extra key/value strings next to the fixed
        // fields.
        params.putExtendParam("currency", "USD");
        params.putExtendParam("isSupportThirdPayment", "false"); // Google Play only, no pay page
        channel.pay(this, params, new PayCallback() {
            @Override
            public void onSuccess(String message) {
                print("pay onSuccess: " + message);
            }

            @Override
            public void onFail(String message) {
                print("pay onFail: " + message);
            }
        });
    }

    /**
     * setUserExtData posts this map to the main looper. The base doSetUserExtData then passes the
     * map itself to BuildPackageInfo.setUserExtData, so the role data is stored only after the
     * current main-thread work ends.
     */
    private void roleReport() {
        Map<String, String> role = new HashMap<>();
        role.put("ACTION", "1");
        role.put("ZONE_ID", "1");
        role.put("ZONE_NAME", "First zone");
        role.put("SERVER_ID", "1");
        role.put("SERVER_NAME", "First server");
        role.put("ROLE_ID", "1001");
        role.put("ROLE_NAME", "Hero");
        role.put("ROLE_LEVEL", "1");
        role.put("VIP", "0");
        channel.setUserExtData(this, role);
    }

    @Override
    protected void onStart() {
        // Each lifecycle override calls super first and then the proxy, which records the call so
        // that the base getNotInvokedMethods stops listing it.
        super.onStart();
        channel.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channel.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Besides forwarding, the proxy clears its background flags here, so a later trip to the
        // background may send its exit_stop report again.
        channel.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The proxy sets its stop flag before forwarding; onResume is what clears it again.
        channel.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The proxy also unregisters the receiver it registered on the application context.
        channel.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // No Context is passed, so the proxy can only forward this once the implementation exists;
        // before that it logs the call and drops it.
        channel.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The channel hears the back key before super, whose default behaviour finishes the
        // Activity.
        channel.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        channel.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channel.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Like onNewIntent, this carries no Context and is dropped by the proxy if the channel has
        // not started.
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
