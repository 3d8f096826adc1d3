/*
 * Hosts a web checkout page for a purchase URL passed in the intent extras and turns certain
 * navigations into a successful payment. The WebView stays hidden behind a loading dialog until a
 * page finishes. TYWebViewClient intercepts sms links, sending them to a messaging app whose
 * return counts as success. It also intercepts any URL that starts with one of
 * BelrevexChannelInfo's redirect prefixes. Success is reported through PayActivity.payCallback and
 * the result_purchase_success result code shared with PayActivity.
 */
package com.belrevex.overseas.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.base.MyProgressDialog;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Iterator;

public class WebViewPurchaseActitivy extends Activity {
    /**
     * Full-size layout params for the WebView inside its container.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Static and set in onCreate before setUpWebView, which starts loading it right away.
     */
    static String purchaseUrl;
    /**
     * 1000 and 1001 are the request code and success result code shared with PayActivity; 1002 is
     * used as the request code for the SMS intent.
     */
    public static final int request_purchase_code = 1000, result_purchase_success = 1001, result_sms_code = 1002;
    private FrameLayout mContent;
    private WebView mWebView;
    private MyProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        purchaseUrl = getIntent().getStringExtra("purchaseUrl");
        LogUtil.print("url:" + purchaseUrl);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(this);
        setUpWebView();
        addContentView(mContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        int iStatusBarColor = getResources().getColor(
                R.color.hl_pay_base_color);
        Util.setStatusBarColor(this, iStatusBarColor);
        // Created once; the page callbacks show it when a load starts and dismiss it when the load
        // finishes.
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        RelativeLayout webViewContainer = new RelativeLayout(this);
        mWebView = new WebView(this);
        mWebView.loadUrl(purchaseUrl);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts can call the JavaScriptInterface methods through the global name given
        // here.
        mWebView.addJavascriptInterface(new JavaScriptInterface(),
                "_script_2_java_");
        mWebView.setLayoutParams(FILL);
        // Stays hidden until onPageFinished makes it visible, so the loading dialog covers the
        // first load.
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
    }

    final class JavaScriptInterface {
        @JavascriptInterface
        public void doClose() {
        }

        @JavascriptInterface
        public void doFinish(String string) {
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.print("当前URL：" + mWebView.getUrl());
        // Back steps through the web history first and only finishes the activity at the first
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        LogUtil.print("requestCode：" + requestCode);
        LogUtil.print("resultCode：" + resultCode);
        super.onActivityResult(requestCode, resultCode, result);
        // Any return from the SMS app counts as success, whatever its result code.
        if (requestCode == result_sms_code) {
            if (PayActivity.payCallback != null) {
                PayActivity.payCallback.onSuccess();
            }
            setResult(result_purchase_success);
            finish();
        }
    }

    private class TYWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.print("shouldOverrideUrlLoading url ==> " + url);
            // sms links are handed to a messaging app with ACTION_SENDTO; returning true keeps the
            // WebView from loading them itself.
            if (url.startsWith("sms")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivityForResult(intent, result_sms_code);
                return true;
            } else {
                // Redirect prefixes come from the BelrevexChannelInfo singleton. The first prefix
                // that matches the start of the URL ends the flow as a success, even when query
                // text follows the prefix.
                Iterator<String> itPayRedirectURLs = BelrevexChannelInfo
                        .getInstance().getWebPayRedirectURLs().iterator();
                while (itPayRedirectURLs.hasNext()) {
                    String redirectURL = itPayRedirectURLs.next();
                    if (url.startsWith(redirectURL)) {
                        if (PayActivity.payCallback != null) {
                            PayActivity.payCallback.onSuccess();
                        }
                        setResult(result_purchase_success);
                        finish();
                        return true;
                    }
                }
                // URLs that match no prefix load normally.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.print("onPageStarted url ==> " + url);
            super.onPageStarted(view, url, favicon);
            // Skipped while the activity is finishing, so no dialog is shown over a closing
            // screen.
            if (!isFinishing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.print("onPageFinished url ==> " + url);
            super.onPageFinished(view, url);
            if (!isFinishing()) {
                // Each finished page reveals the WebView and clears the content background.
                mContent.setBackgroundColor(Color.TRANSPARENT);
                mWebView.setVisibility(View.VISIBLE);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
