/*
 * Runs Facebook login inside a full-screen dialog holding a WebView, without the Facebook SDK. The
 * WebView opens the OAuth dialog, and TYWebViewClient watches each page start. When the configured
 * redirect URL appears, it pulls the code query parameter and hands it to getFbAccesstoken. That
 * method exchanges the code for an access token on a background thread, then getFbUser fetches the
 * Graph /me profile and passes the id and token to channelLogin. A successful channel login
 * broadcasts a LOGIN intent and closes the dialog, the progress dialog and the host activity.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginByWeb extends Dialog {
    private WebView mWebView;
    private FrameLayout mContent;

    private Activity mActivity;

    /**
     * Static, so it is shared by every instance; set from the name field of the /me response in
     * getFbUser.
     */
    private static String nick_name;
    private static final String TAG = "FacebookLoginByWeb";
    /**
     * The endpoint bases are public and non-final. The auth and token bases end in "?" so encoded
     * parameters can be appended directly.
     */
    public static String GET_FB_Auth_API = "https://www.facebook.com/v2.12/dialog/oauth?";
    public static String GET_FB_ACCESSTOKEN_API = "https://graph.facebook.com/v2.12/oauth/access_token?";
    public static String GET_FB_USER = "https://graph.facebook.com/me";

    /**
     * One shared layout-params instance, applied to the WebView in setUpWebView so it fills its
     * container.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * The activity is kept for the progress dialogs and for channelLogin, and it is finished after
     * a successful login.
     */
    public FacebookLoginByWeb(Activity activity) {
        super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(getContext());
        //set up webview
        setUpWebView();
        LogUtil.print("LayoutParams.MATCH_PARENT = "+ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(mContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void setUpWebView() {
        Context myApp = getContext();
        LinearLayout webViewContainer = new LinearLayout(myApp);
        mWebView = new WebView(myApp);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setLayoutParams(FILL);
        // Kept hidden until onPageFinished shows it, so nothing half-loaded is displayed.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        
        // Parameters of the authorization request; the redirect_uri here is also the prefix
        // onPageStarted looks for.
        Bundle parameters = new Bundle();
        parameters.putString("client_id", BelrevexChannelInfo.getInstance().getFbAppId());
        parameters.putString("redirect_uri", BelrevexChannelInfo.getInstance().getFbRedirectUrl());
        parameters.putString("scope", "email,read_stream,status_update");
        
        
        // The encodeUrl output follows the "?" that ends GET_FB_Auth_API.
        mWebView.loadUrl(GET_FB_Auth_API + FacebookLoginByWebUtil.encodeUrl(parameters));

        // Gives the WebView focus so the login form can receive key input.
        mWebView.requestFocus();
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
    }

    private class TYWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself, so the redirect still
            // reaches onPageStarted, where it is intercepted.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error closes both dialogs without sending a login broadcast.
            dismiss();
            FacebookLoginByWebUtil.dismissProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on every page start; onPageFinished or an error dismisses it.
            FacebookLoginByWebUtil.showProgressDialog(mActivity);
            
            // This is a prefix match, so "<redirect>?code=abc" matches and yields code "abc"
            // below.
            if (url.startsWith(BelrevexChannelInfo.getInstance().getFbRedirectUrl())) {
                view.cancelLongPress();
                // Stops the WebView from actually loading the redirect target once the code has
                // been captured.
                view.stopLoading();
                
                Uri uri=Uri.parse(url);
				// Null when the redirect carries no code parameter; getFbAccesstoken then makes no
				// request.
				String code=uri.getQueryParameter("code");
				getFbAccesstoken(code);
                
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            FacebookLoginByWebUtil.dismissProgressDialog();
            // Runs after each finished page, revealing the WebView that setUpWebView left
            // invisible.
            mContent.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){  
        	// Cancelling makes the WebView abandon the load on any certificate error instead of
        	// proceeding.
        	handler.cancel();  
        }
    }

    @Override
    public void onBackPressed() {
        // The message is skipped when HLSdk.instance is null, but the dialog and progress are
        // closed either way.
        if(HLSdk.instance!=null){
        	T.show(HLSdk.instance.getGameActivity(), "Facebook login cancelled.", false);
        }
        dismiss();
        FacebookLoginByWebUtil.dismissProgressDialog();
    }
    
    /**
     * Runs on a new thread because httpsPost returns its response synchronously, which keeps the
     * request off the UI thread.
     */
    private void getFbAccesstoken(final String code){
        new Thread(){
            public void run() {
            	FacebookLoginByWebUtil.showProgressDialog(mActivity);
                
                if(code!=null){

                    Bundle parameters = new Bundle();
                    
                    parameters.putString("client_id", BelrevexChannelInfo.getInstance().getFbAppId());
                    // The redirect_uri matches the one sent in the authorization request, as the
                    // OAuth code exchange requires.
                    parameters.putString("redirect_uri", BelrevexChannelInfo.getInstance().getFbRedirectUrl());
                    parameters.putString("client_secret", BelrevexChannelInfo.getInstance().getFbAppSecret());
                    
                    // The code is appended unencoded after the encoded parameters.
                    String httpsUrl = GET_FB_ACCESSTOKEN_API+FacebookLoginByWebUtil.encodeUrl(parameters)+"&code=" + code;
                    String result = FacebookLoginByWebUtil.httpsPost(httpsUrl,"");
                    LogUtil.print("Https地址: "+GET_FB_ACCESSTOKEN_API);
                    String access_token=null;
                    try {
                        JSONObject resultJSON=new JSONObject(result);
                        // isNull is true when access_token is absent or JSON null. A non-JSON
                        // reply instead goes to the catch below; both paths only dismiss the
                        // progress dialog and stop.
                        if(resultJSON.isNull("access_token")){
                            FacebookLoginByWebUtil.dismissProgressDialog();
                            return;
                        }
                        access_token=resultJSON.getString("access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        FacebookLoginByWebUtil.dismissProgressDialog();
                        return;
                    }
                    // Logs only whether a token arrived, not the token itself.
                    LogUtil.print("access_token received: "+(access_token!=null));
                    
                    // Called on the worker thread; getFbUser hands the request to asyncRequest.
                    getFbUser(access_token);
                }
            };
        }.start();
        
    }
    
    
    private void getFbUser(final String access_token){

        Bundle parameters = new Bundle();
        parameters.putString("access_token", access_token); 
        // The token is sent as a query parameter of a GET to /me. Each failure callback only
        // dismisses the progress dialog and leaves the WebView dialog open.
        FacebookLoginByWebUtil.asyncRequest(GET_FB_USER, parameters, "GET", new FacebookLoginByWebUtil.IRequestListener() {
            public void onMalformedURLException(MalformedURLException e) {
                FacebookLoginByWebUtil.dismissProgressDialog();
            }
            public void onIOException(IOException e) {
            	FacebookLoginByWebUtil.dismissProgressDialog();
            }
            public void onFileNotFoundException(FileNotFoundException e) {
            	FacebookLoginByWebUtil.dismissProgressDialog();
            }
            public void onComplete(String response) {
                LogUtil.print(response);
                try {
                    JSONObject json=new JSONObject(response);
                    // getString throws when id or name is missing; the catch below then only
                    // dismisses the progress dialog.
                    String id=json.getString("id");
                    nick_name=json.getString("name");
                    LogUtil.print("Faceboo id : "+id);
                    LogUtil.print("Faceboo nick_name : "+nick_name);
                    
                    T.show(HLSdk.instance.getGameActivity(), "Facebook login success.", true);
                    
                    // The Graph id and the access token are passed to the SDK's channel login
                    // under the "facebook" channel name.
                    BelrevexHttpMethods.getInstance().channelLogin(mActivity, "facebook", id, access_token,new ObserverOnNextAndErrorListener<User>() {
                        
                        @Override
                        public void onNext(User user) {
                            int loginType= 2;
                            if(!TextUtils.isEmpty(user.getUsername())||!TextUtils.isEmpty(user.getEmail())){
                                loginType=0;
                            }
                            LoginInfo loginInfo=new LoginInfo(user, loginType, "");
                            // Local broadcast receivers read the loginResult flag and the
                            // LoginInfo stored under "user".
                            Intent intent=new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
                            intent.putExtra("loginResult", true);
                            intent.putExtra("user", loginInfo);

                            HLSdk.instance.localBroadcastManager.sendBroadcast(intent);

                            // Success closes the dialog and the progress dialog, and finishes the
                            // host activity.
                            dismiss();
                            FacebookLoginByWebUtil.dismissProgressDialog();
                            mActivity.finish();
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            FacebookLoginByWebUtil.dismissProgressDialog();
                            if(HLSdk.instance!=null){
                                T.show(HLSdk.instance.getGameActivity(),
                                        "Facebook login error. Message:"+e.getMessage(), false);
                            }
                            // On channel-login failure only the dialog closes; the host activity
                            // stays open.
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    FacebookLoginByWebUtil.dismissProgressDialog();
                }
            }
        });
    }
}
