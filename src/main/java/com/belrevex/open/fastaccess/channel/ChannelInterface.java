/*
 * Contract for a channel adapter. The host app uses it to forward activity lifecycle calls, key
 * and touch events, permission and activity results, and account actions such as login, logout,
 * payment and exit. Several older overloads remain, marked deprecated, beside forms that take a
 * context together with an explicit callback, such as exit with an ExitCallback and pay with
 * PayParams.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Map;

public interface ChannelInterface extends ChannelInterfaceOptional {
    void applicationInit(Context context);

    @Deprecated
    void applicationInit(Context context, InitCallback initCallback, LoginCallback loginCallback, PayCallback payCallback);

    @Deprecated
    void applicationInit(Context context, InitCallback initCallback, PayCallback payCallback);

    boolean dispatchKeyEvent(KeyEvent keyEvent);

    boolean dispatchTouchEvent(MotionEvent motionEvent);

    @Deprecated
    void exit();

    void exit(Context context, Object obj, ExitCallback exitCallback);

    void login(Context context, Object obj);

    void login(Context context, Object obj, OnMaintenanceCallback onMaintenanceCallback);

    void logout(Context context, Object obj);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Context context, Configuration configuration);

    void onCreate(Context context);

    void onCreate(Context context, InitCallback initCallback);

    void onDestroy(Context context);

    void onNewIntent(Intent intent);

    void onPause(Context context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Context context);

    void onResume(Context context);

    void onSaveInstanceState(Bundle bundle);

    void onStart(Context context);

    void onStop(Context context);

    /**
     * The only non-deprecated pay form; it takes its details as a PayParams and reports through a
     * PayCallback.
     */
    void pay(Context context, PayParams payParams, PayCallback payCallback);

    @Deprecated
    void pay(Context context, String itemName, Integer amount, String callbackInfo);

    @Deprecated
    void pay(Context context, String itemId, String itemName, Integer amount, String callbackInfo);

    /**
     * Takes the LoginCallback type from the callback subpackage, which is a different type from
     * the same-package LoginCallback used by the deprecated applicationInit overload.
     */
    void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback);

    void setUserExtData(Context context, Map<String, String> map);

    @Deprecated
    void switchAccount(Context context);
}
