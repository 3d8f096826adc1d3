/*
 * Runs Facebook login through the Facebook SDK in a short-lived activity. onCreate makes sure the
 * SDK is initialized, creates a CallbackManager, registers a callback with LoginManager and starts
 * a read-permission login. onActivityResult must forward results to the CallbackManager, or that
 * callback never fires. On success, the profile name is requested in the background while the
 * token's user id and token go to channelLogin. A successful channel login broadcasts a LOGIN
 * intent and finishes; cancellation and errors show a message and finish.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

import java.util.Arrays;

import org.json.JSONObject;

public class SignInActivity extends FragmentActivity {

    /**
     * Starts empty and is set by getFbName when the Graph /me request completes; onNext copies it
     * into the user.
     */
    private String fbName = "";

    /**
     * Created in onCreate and fed by onActivityResult; it routes Facebook results to the
     * registered callback.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializing first lets CallbackManager creation succeed. If it still throws, the
        // activity shows a message and returns early, so no callback is registered and no login
        // starts.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        try {
            callbackManager = CallbackManager.Factory.create();
        } catch (FacebookSdkNotInitializedException e) {
            T.show(this, getString(R.string.hl_facebook_login_initfail), false);
            finish();
            return;
        }

        // Captured because inside the anonymous callbacks "this" refers to the callback object,
        // while channelLogin needs the activity.
        final Activity activity = this;
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                T.show(HLSdk.instance.getGameActivity(), "Facebook login success.", true);

                // Asynchronous: the name may arrive before or after channelLogin answers, as the
                // two requests run independently.
                getFacebookInfo(loginResult.getAccessToken());

                BelrevexHttpMethods.getInstance().channelLogin(activity, "facebook", loginResult.getAccessToken().getUserId(),
                        loginResult.getAccessToken().getToken(), new ObserverOnNextAndErrorListener<User>() {

                            @Override
                            public void onNext(User user) {
                                // Takes fbName as it stands when the channel login answers.
                                user.setNikeName(fbName);
                                // Defaults to 2 and becomes 0 when the returned user has a
                                // username or an email.
                                int loginType = 2;
                                if (!TextUtils.isEmpty(user.getUsername()) || !TextUtils.isEmpty(user.getEmail())) {
                                    loginType = 0;
                                }
                                LoginInfo loginInfo = new LoginInfo(user, loginType, "");
                                // Local broadcast receivers read the loginResult flag and the
                                // LoginInfo stored under "user".
                                Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
                                intent.putExtra("loginResult", true);
                                intent.putExtra("user", loginInfo);

                                HLSdk.instance.localBroadcastManager.sendBroadcast(intent);

                                finish();
                                FacebookLogin.ac.finish();
                            }

                            @Override
                            public void onError(BelrevexException e) {
                                if (HLSdk.instance != null) {
                                    T.show(HLSdk.instance.getGameActivity(),
                                            "Facebook login error. Message:" + e.getMessage(), false);
                                }
                                finish();
                            }
                        });
            }

            @Override
            public void onCancel() {
                if (HLSdk.instance != null) {
                    T.show(HLSdk.instance.getGameActivity(), "Facebook login cancelled.", false);
                }
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                // Unlike onCancel, this reads HLSdk.instance without a null check before
                // finishing.
                T.show(HLSdk.instance.getGameActivity(), "Facebook login error. Message:" + exception.getMessage(), false);
                finish();
            }
        });

        login();
    }

    private void login() {
        // Asks only for public_profile; the outcome comes back through onActivityResult to the
        // registered callback.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of onSuccess, onCancel or onError would be called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void getFacebookInfo(AccessToken accessToken) {
        GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // object is null when the request fails, leaving fbName unchanged.
                if (object != null) {
                    // optString yields an empty string when the name field is absent.
                    String name = object.optString("name");// get fb name

                    LogUtil.print("去fb 获取的用户名：" + name);
                    getFbName(name);

                }
            }
        }).executeAsync();
    }

    /**
     * Stores the name in the field read later by onNext.
     */
    private String getFbName(String name) {
        return fbName = name;
    }

}
