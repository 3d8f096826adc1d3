/*
 * Stand-in for the Facebook SDK's LoginManager. Logging in starts a sign-in request for result; the
 * answer (RESULT_OK with the intent's identity, or cancelled) comes back through the
 * CallbackManager that the activity forwards onActivityResult to. The identity is a local test
 * user that the stand-in makes once per install and keeps, with a fresh token each login.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final String PREFS = "facebook_stub";
    private static LoginManager instance;
    private AccessToken currentToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static String nameOf(String userId) {
        return "Facebook User " + userId;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra(EXTRA_USER_ID) == null) {
                    callback.onError(new FacebookException("No login data returned."));
                } else {
                    currentToken = new AccessToken(data.getStringExtra(EXTRA_USER_ID), data.getStringExtra(EXTRA_TOKEN));
                    callback.onSuccess(new LoginResult(currentToken));
                }
            }
        });
    }

    /**
     * Permissions only ride along in the intent; unlike the SDK, none are checked or recorded on
     * the resulting token.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(EXTRA_USER_ID, null);
        if (userId == null) {
            userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString(EXTRA_USER_ID, userId).apply();
        }
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString())
                .putExtra("permissions", permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Unlike the SDK, this only logs and drops the token held here; the user id saved in
     * preferences stays, so the next login returns the same identity.
     */
    public void logOut() {
        Log.i("FacebookStub", "logOut " + (currentToken == null ? "" : currentToken.getUserId()));
        currentToken = null;
    }
}
