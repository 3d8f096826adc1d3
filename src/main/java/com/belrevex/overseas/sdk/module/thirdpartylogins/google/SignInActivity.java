/*
 * Runs the Google sign-in flow and exchanges its result for an SDK login. onCreate builds an
 * auto-managed GoogleApiClient and immediately launches Google's account picker. The picker's
 * answer returns through onActivityResult to handleSignInResult, which sends the Google id and id
 * token to the SDK server via channelLogin. A user confirmed by the server is broadcast locally as
 * a LOGIN event, and then both this screen and the launching activity held in GoogleLogin.ac are
 * closed. Any failure goes through T.show and closes only this screen.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.google;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

@SuppressWarnings("all")
public class SignInActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that ties the intent launched in signIn to its answer in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static so GoogleLogout can build matching sign-in options; it is set again on every
     * onCreate.
     */
    protected static String server_client_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.

        server_client_id = BuildPackageInfo.getInstance().getThirdInfo().get("googleClientId");
        // Requesting an id token for the server client id is what gives acct.getIdToken() a value
        // to pass to channelLogin.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(server_client_id)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        LogUtil.print("onConnected() called with: bundle = [" + bundle + "]");
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        LogUtil.print("onConnectionFailed() called with: connectionResult = [" + connectionResult + "]");
                    }
                }).build();
        // Launched straight from onCreate, so the picker opens as soon as this screen appears; it
        // must follow the build above because signIn reads mGoogleApiClient.
        signIn();
    }

    /**
     * Registered as the auto-manage failure listener in onCreate; it only logs and does not finish
     * the activity.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        LogUtil.print("onConnectionFailed:" + connectionResult);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Only answers to RC_SIGN_IN reach this parse; other request codes pass through
            // untouched.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * The success path runs from the Google account to the server login to the broadcast, and
     * every failure point calls T.show on the game activity and finishes this screen.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        LogUtil.print("handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully.
            final GoogleSignInAccount acct = result.getSignInAccount();
            LogUtil.print("handleSignInResult: idToken present=" + !TextUtils.isEmpty(acct.getIdToken()));
            LogUtil.print("handleSignInResult: id=" + acct.getId());
            LogUtil.print("handleSignInResult: email=" + acct.getEmail());
            T.show(HLSdk.instance.getGameActivity(), "Google login success.", true);
            // The arguments are the platform name, the Google account id, the id token and the
            // server client id; the callbacks below run once the server answers.
            BelrevexHttpMethods.getInstance().channelLogin(this,
                    "google", acct.getId(), acct.getIdToken(), server_client_id,
                    new ObserverOnNextAndErrorListener<User>() {
                        @Override
                        public void onNext(User user) {
                            user.setNikeName(acct.getEmail());//昵称使用邮箱
                            // pm is 0 when the server user has a username or an email, and 1 when
                            // both are empty; for example, username "" and email null gives 1.
                            int pm = !TextUtils.isEmpty(user.getUsername()) || !TextUtils.isEmpty(user.getEmail()) ? 0 : 1;
                            LoginInfo loginInfo = new LoginInfo(user, pm, "");
                            // Receivers registered with the SDK's local broadcast manager for this
                            // action get the LoginInfo under "user" and loginResult set to true.
                            Intent loginIntent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
                            loginIntent.putExtra("loginResult", true);
                            loginIntent.putExtra("user", loginInfo);
                            HLSdk.instance.localBroadcastManager.sendBroadcast(loginIntent);
                            // finish() closes this screen; GoogleLogin.ac is the activity saved
                            // when doLogin launched it, so that activity closes too.
                            finish();
                            GoogleLogin.ac.finish();
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            // A server failure finishes only this screen and leaves the activity
                            // in GoogleLogin.ac open.
                            T.show(HLSdk.instance.getGameActivity(), "Google login error. Message:" + e.getMessage(), false);
                            finish();
                        }
                    });
        } else {
            // Sign-in failed.
            T.show(HLSdk.instance.getGameActivity(), "Google login failed. status:" + result.getStatus(), false);
            // Covers a cancelled picker as well as errors, since both give an unsuccessful result.
            finish();
        }
    }


    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
            }
        });
    }
}
