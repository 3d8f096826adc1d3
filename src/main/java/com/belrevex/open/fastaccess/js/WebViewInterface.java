/*
 * Abstracts a web view behind one contract, so callers can configure it, load pages, pause, resume
 * and destroy it, run scripts with a string result callback, and reach the underlying View through
 * getWebView.
 */
package com.belrevex.open.fastaccess.js;

import android.view.View;
import android.webkit.ValueCallback;

public interface WebViewInterface {
	String Tag = "WebViewInterface";

	void destroy();

	void setVerticalScrollBarEnabled(boolean b);

	void setHorizontalScrollBarEnabled(boolean b);

	void setJavaScriptEnabled(boolean b);

	void addJavascriptInterface(Object jsBridge, String name);

	CharSequence getContentDescription();

	void clearHistory();

	void clearFormData();

	void loadUrl(String url);

	View getWebView();

	void clean();

	void onPause();


	void onResume();

	String getUrl();

	<T extends ValueCallback<String>> void evaluateJavascript(String script, T resultCallback);
}
