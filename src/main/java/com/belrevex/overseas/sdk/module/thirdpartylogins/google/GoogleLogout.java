/*
 * Signs the current Google account out through a lazily created singleton. logOut builds a fresh
 * GoogleApiClient with the same sign-in options SignInActivity uses and starts connecting. The
 * sign-out itself is sent only from onConnected, once the asynchronous connection is up, and its
 * result is only logged. Each logOut call replaces the client held from the previous call.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

@SuppressWarnings({"SameParameterValue", "CanBeFinal", "unused", "FieldCanBeLocal"})
public class GoogleLogout implements GoogleApiClient.ConnectionCallbacks {

    private static String TAG = "GoogleLogout";
    private GoogleApiClient mGoogleApiClient;
    // Created lazily by getInstance; the private constructor makes this the only instance.
    private static GoogleLogout mGoogleLogout;

    private GoogleLogout() {

    }

    public static GoogleLogout getInstance() {
        if (mGoogleLogout == null) {
            mGoogleLogout = new GoogleLogout();
        }
        return mGoogleLogout;
    }

    public void logOut(Context mContext) {
        Log.i(TAG, "mGoogleApiClient.logOut()");

        // Reads the client id from the same config SignInActivity reads in onCreate, so it is set
        // even when no sign-in screen has been opened in this process.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(BuildPackageInfo.getInstance().getThirdInfo().get("googleClientId"))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(this)
                .build();
        // connect returns at once; signing out waits for the onConnected callback registered
        // above.
        mGoogleApiClient.connect();


    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mGoogleApiClient.isConnected()) {
            Log.i(TAG, "mGoogleApiClient.isConnected()");
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {

                    // Logging and the disconnect below are the only reaction, so callers get no
                    // success or failure signal.
                    Log.i(TAG, "status.isSuccess()==" + status.isSuccess());
                    Log.i(TAG, "status.getStatusMessage()==" + status.getStatusMessage());
                    Log.i(TAG, "status.getStatus()==" + status.getStatus());
                    Log.i(TAG, "status.getStatusCode()==" + status.getStatusCode());
                    Log.i(TAG, "status==" + status.toString());
                    // Signed out; the client is not needed any more.
                    mGoogleApiClient.disconnect();
                }
            });

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
