/*
 * Stand-in for Google Play services' GoogleSignInApi. The sign-in intent carries the local test
 * account the stand-in makes once per install (id, e-mail) with a fresh id token; the account
 * picker that answers it hands the same extras back as its result data.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.stub.SIGN_IN";
    private static final String PREFS = "google_signin_stub";

    public Intent getSignInIntent(GoogleApiClient client) {
        SharedPreferences prefs = client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
            prefs.edit().putString("id", id).apply();
        }
        return new Intent(ACTION_SIGN_IN).putExtra("id", id).putExtra("email", "user" + id + "@gmail.test")
                .putExtra("idToken", UUID.randomUUID().toString());
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null, Status.RESULT_CANCELED);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("idToken"), data.getStringExtra("email"));
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
