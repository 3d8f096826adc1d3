/*
 * Runs one HTTP request off the UI thread, signs it with an MD5 digest over its headers and
 * parameters, and delivers the status and body to an AsyncHttpResponse on the UI thread. Callers
 * configure it with chained setters and then call execute. onPreExecute may show a progress
 * dialog, doInBackground signs, connects, writes and reads with retries, and onPostExecute
 * dismisses the dialog and calls back. The headers map is shared state: it starts as a copy of
 * AccessHttpService's headers, setHeaders adds to it, and sign puts the "sign" entry into it
 * before each attempt.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import com.belrevex.overseas.sdk.util.MD5Util;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.MyProgressDialog;
import com.belrevex.sdk.common.RStrings;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpTask extends AsyncTask<Void, Void, HttpTaskResult> {

	private String params;
	private String url;
	/**
	 * Timeouts are in milliseconds: 10 s to read and 15 s to connect, unless setTimeout changes
	 * them.
	 */
	private int readTimeout = 10 * 1000;
	private int connectTimeout = 15 * 1000;
	/**
	 * The number of extra attempts after a failure. With 2, a request is tried three times before
	 * an error status is returned.
	 */
	private int retiesTimes = 0;
	private Map<String, String> headers;
	private String methed;
	private boolean isHttps;
	// 是否展示进度条
	private boolean isShowProgressDialog = true;
	private MyProgressDialog dialog;
	private AsyncHttpResponse iResponse;
	private Activity activity;

	private static AtomicInteger taskIdGenerator = new AtomicInteger(1);
	/**
	 * Every task shares this pool of five threads, named with the counter above, so at most five
	 * requests run at once across all instances.
	 */
	private static final Executor executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			thread.setName("belrevex_http_task_" + taskIdGenerator.getAndIncrement());
			return thread;
		}
	});

	public HttpTask(Activity activity, AsyncHttpResponse iResponse) {
		// Copying the shared headers means that setHeaders and sign change only this task's map.
		this.headers = new HashMap<>(AccessHttpService.getHeaders());
		this.methed = "GET";
		this.isHttps = false;

		this.activity = activity;
		this.iResponse = iResponse;
	}

	public HttpTask setTimeout(int readTimeout, int connectTimeout) {
		this.readTimeout = readTimeout;
		this.connectTimeout = connectTimeout;
		return this;
	}

	public HttpTask setUrl(String url) {
		this.url = url;
		return this;
	}

	/**
	 * Takes an already joined "k=v&k=v" string. It is sent as the body, and it is the sign input
	 * whenever the URL carries no query.
	 */
	public HttpTask setParams(String s) {
		params = s;
		return this;
	}

	/** The values are URL-encoded, so a value holding "&" or "=" arrives whole; the sign covers them as sent. */
	public HttpTask setParams(Map<String, String> map) {
		// LinkedHashMap keeps the caller's order in the body; sign sorts the keys again on its
		// own.
		Map<String, String> encoded = new LinkedHashMap<>();
		for (Entry<String, String> e : map.entrySet()) {
			encoded.put(e.getKey(), Uri.encode(e.getValue()));
		}
		setParams(mapToString(encoded));
		return this;
	}

	public HttpTask setPost(boolean flag) {
		// Passing false leaves the method unchanged, so setPost(false) does not undo setPut or
		// setDELETE.
		if (flag) {
			methed = "POST";
		}
		return this;
	}
	
	public HttpTask setPut() {
		methed = "PUT";
		return this;
	}
	
	public HttpTask setDELETE() {
		methed = "DELETE";
		return this;
	}

	public HttpTask setHttps(boolean flag) {
		isHttps = flag;
		return this;
	}

	public HttpTask setShowProgressDialog(boolean flag) {
		isShowProgressDialog = flag;
		return this;
	}

	public HttpTask setHeaders(Map<String, String> lheaders) {
		// The constructor always sets headers, so the putAll branch is the usual one. A key
		// already present takes the new value.
		if (headers == null) {
			headers = lheaders;
		} else {
			headers.putAll(lheaders);
		}
		return this;
	}

	public HttpTask setRetiesTimes(int i) {
		retiesTimes = i;
		return this;
	}

	@Override
	protected void onPreExecute() {
		// Failing to create or show the dialog is only logged, and the request still runs.
		if (isShowProgressDialog == true) {
			try {
				dialog = new MyProgressDialog(activity, RStrings.get("Key_Request_Network"));
				dialog.show();
			} catch (Exception e) {

				Log.e("fastaccess", "onPreExecute", e);
			}
		}
	}

	@Override
	protected HttpTaskResult doInBackground(Void... params) {
		HttpTaskResult result = new HttpTaskResult();
		// The loop allows at most nine attempts, whatever retiesTimes holds. If it ends without
		// returning, the newly constructed result goes back unchanged.
		for (int i = 1; i < 10; i++) {
			try {
				// Each retry is signed again over the same input, leaving out the earlier "sign".
				sign();
				String msg = doHttp(url);
				result.setMsg(msg);
				result.setStatus(AsyncHttpResponse.STATUS_SUCCESS);
				return result;
			} catch (SocketTimeoutException e) {
				// Every kind of failure decrements the same counter, so timeouts, connect errors
				// and other errors share one retry budget.
				retiesTimes--;
				if (retiesTimes >= 0) {
					// 重试
					continue;
				}
				result.setMsg("read timeout,url:" + url + ",msg:" + e.getMessage());
				result.setStatus(AsyncHttpResponse.STATUS_READ_TIMEOUT);
				return result;
			} catch (ConnectException e) {
				retiesTimes--;
				if (retiesTimes >= 0) {
					continue;
				}
				result.setMsg("connect timeot,url:" + url + ",msg:" + e.getMessage());
				result.setStatus(AsyncHttpResponse.STATUS_CONNECT_TIMEOUT);
				return result;
			} catch (Exception e) {
				retiesTimes--;
				if (retiesTimes >= 0) {
					continue;
				}
				result.setMsg("other errors,url:" + url + ",msg:" + e.getMessage());
				result.setStatus(AsyncHttpResponse.STATUS_OTHER_ERRORS);
				return result;
			}
		}
		return result;
	}

	// 签名处理
	private void sign() {
		// url and params are read when sign runs, so every setter must be called before execute.
		String url = this.url;
		String params = this.params;
		// A TreeMap sorts the keys, so the signed string is deterministic. Existing headers are
		// part of the input, but not a "sign" from an earlier attempt.
		Map<String, String> param = new TreeMap<>(headers);
		param.remove("sign");
		int index = url.indexOf("?");
		if (index != -1 && index != url.length() - 1) {
			// 需要判断最后一位是不是"?",有可能是http://api.example/client/find/101?
			// URL里面带参数
			String pStr = url.substring(index + 1);
			// A query key that matches a header name replaces that header's value, but only in the
			// signed text.
			param.putAll(stringToMap(pStr));
			if (TextUtils.isEmpty(params) == false) {
				LogUtil.w("URL和Map都带参数了");
			}
		} else {
			param.putAll(stringToMap(params));
		}
		// With headers {x=9} and params "b=2&a=1", the signed text is "a=1&b=2&x=9" because
		// TreeMap orders keys by String comparison.
		String signStr = mapToString(param);
		String key = "SIGN_KEY_PLACEHOLDER";
		// The digest covers that text joined to the key with "|". The result replaces any earlier
		// "sign" header, and fillProperties then sends it.
		String sign = MD5Util.toMD5(signStr + "|" + key);
		this.headers.put("sign", sign);
	}

	@Override
	protected void onPostExecute(HttpTaskResult result) {
		super.onPostExecute(result);
		if (isShowProgressDialog == true) {
			if (dialog != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					Log.e("fastaccess", "onPostExecute", e);
				}
			}
		}
		// This runs on the UI thread after the dialog is dismissed, with status set to one of
		// AsyncHttpResponse's constants.
		iResponse.getMsg(result.getStatus(), result.getMsg());

	}

	private String doHttp(String url) throws Exception {
		HttpURLConnection conn = null;
		// The connection is already connected here. If writing fails, it is disconnected and the
		// IOException propagates to doInBackground's retry logic.
		conn = createHttpConn(url);
		try {
			writeMsg(conn, params);
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		return readMsg(conn);
	}

	private HttpURLConnection createHttpConn(String url) throws Exception {
		URL dataUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) dataUrl.openConnection();
		conn.setReadTimeout(readTimeout);
		conn.setConnectTimeout(connectTimeout);
		conn.setRequestMethod(methed);
		conn.setDoInput(true);
		// Output is enabled only when params has non-blank text, which matches the only case in
		// which writeMsg writes a body.
		conn.setDoOutput(isNotEmpty(params));
		// Headers, including sign, must be added before connect(), because HttpURLConnection
		// rejects new request properties once it is connected.
		fillProperties(conn, headers);
		conn.connect();
		return conn;
	}

	private String readMsg(HttpURLConnection conn) throws Exception {
		BufferedReader reader = null;
		try {
			int responseCode = conn.getResponseCode();
			// Both 2xx and 3xx read the normal stream; other codes read the error stream, and one
			// without a body fails with its status.
			if (responseCode >= 200 && responseCode < 400) {
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			} else if (conn.getErrorStream() == null) {
				throw new IOException("HTTP " + responseCode);
			} else {
				reader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
			}

			StringBuilder sb = new StringBuilder();
			String temp;
			// readLine drops line breaks, so a multi-line body comes back joined with no
			// separators.
			while ((temp = reader.readLine()) != null) {
				sb.append(temp);
			}
			return sb.toString();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	private void writeMsg(HttpURLConnection conn, String postData) throws IOException {
		if (isNotEmpty(postData)) {
			try (DataOutputStream dos = new DataOutputStream(conn.getOutputStream())) {
				// getBytes() uses the platform default charset, which is UTF-8 on Android.
				// try-with-resources closes the stream after the flush.
				dos.write(postData.getBytes());
				dos.flush();
			}
		}
	}

	private void fillProperties(HttpURLConnection conn, Map<String, String> headers) {
		if (headers != null && headers.isEmpty() == false) {
			Set<Entry<String, String>> entrys = headers.entrySet();
			Iterator<Entry<String, String>> iterator = entrys.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> next = iterator.next();
				// addRequestProperty appends rather than replaces, so a key already set on the
				// connection gains a second value.
				conn.addRequestProperty(next.getKey(), next.getValue());
			}
		}

	}

	/**
	 * Joins the entries as key=value with '&', in the map's iteration order and without encoding.
	 * An empty map gives an empty string.
	 */
	private String mapToString(Map<String, String> params) {
		StringBuilder postData = new StringBuilder();
		Set<Entry<String, String>> entrySet = params.entrySet();
		for (Entry<String, String> e : entrySet) {
			if (postData.length() != 0) {
				postData.append('&');
			}
			postData.append(e.getKey()).append('=').append(e.getValue());
		}
		return postData.toString();

	}

	/**
	 * Splits on '&' and then '='; a piece without a value maps its trimmed key to "". Trailing '='
	 * characters are stripped before the second split and appended back to the value, so "t=YQ=="
	 * gives t to "YQ==". For a repeated key, the later piece wins.
	 */
	private Map<String, String> stringToMap(String param) {
		Map<String, String> paramMap = new TreeMap<>();
		if (!TextUtils.isEmpty(param)) {
			String[] split = param.split("&");
			for (String string : split) {
				String[] keyValue = string.split("=");
				if (keyValue.length == 1) {
					// 没有值时 key后面的值默认为""
					paramMap.put(keyValue[0].trim(), "");
				} else {// 有=号
					StringBuilder equalSign = new StringBuilder("");
					String temp = string;
					while (temp.endsWith("=")) {
						temp = temp.substring(0, temp.length() - 1);
						equalSign.append("=");
					}
					keyValue = temp.split("=");
					paramMap.put(keyValue[0].trim(), keyValue[1].trim() + equalSign.toString());
				}
			}
		}
		return paramMap;
	}

	private boolean isNotEmpty(String str) {
		// Text that is only whitespace counts as empty, so it sends no body and opens no output
		// stream.
		return str != null && str.trim().length() > 0;
	}

	public void executeOnHttpTaskExecutor() {
		// Runs on the shared five-thread pool instead of AsyncTask's default executor.
		executeOnExecutor(executor);
	}

	public void execute() {
		// A call with no arguments resolves to this method rather than AsyncTask's varargs
		// execute, so it also uses the shared pool.
		executeOnExecutor(executor);
	}
}
