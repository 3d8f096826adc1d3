/*
 * Builds URL queries from a Bundle, performs blocking HTTP requests with HttpURLConnection, and
 * shows or hides one shared progress dialog. asyncRequest and httpsPost both go through request,
 * which writes an optional body and reads the whole response as UTF-8. The dialog helpers post to
 * the main thread, so calls from one thread take effect in order.
 */
package com.belrevex.overseas.sdk.module.thirdpartylogins.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.overseas.sdk.service.base.MyProgressDialog;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP and progress-dialog helpers for the web-based Facebook login. The dialog calls may come
 * from any thread; they run on the main thread.
 */
public class FacebookLoginByWebUtil {

    public interface IRequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onFileNotFoundException(FileNotFoundException e);

        void onMalformedURLException(MalformedURLException e);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one dialog exists at a time; it is shared by every caller and cleared only by
     * dismissProgressDialog.
     */
    private static MyProgressDialog progressDialog;

    /** The bundle's string values as a URL query, e.g. "a=1&b=x%20y". */
    public static String encodeUrl(Bundle parameters) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : parameters.keySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns spaces into "+", which is replaced with "%20"; values go
                // through String.valueOf, so a null value is sent as the text "null", and pairs
                // follow the bundle's key order.
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8").replace("+", "%20"));
            }
        } catch (IOException e) {
            // Only an UnsupportedEncodingException can reach here, and UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static void showProgressDialog(final Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A second show while a dialog exists does nothing, and a finishing activity gets
                // no dialog.
                if (progressDialog == null && !activity.isFinishing()) {
                    progressDialog = new MyProgressDialog(activity);
                    progressDialog.show();
                }
            }
        });
    }

    public static void dismissProgressDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared even when the dialog was not showing, so the next show creates a fresh
                // one.
                progressDialog = null;
            }
        });
    }

    /** Posts body to the URL and answers the response text, "" when it fails; call it off the main thread. */
    public static String httpsPost(String url, String body) {
        try {
            return request(url, "POST", body);
        } catch (IOException e) {
            LogUtil.e("httpsPost " + url, e);
            return "";
        }
    }

    /** Sends the request on a background thread and reports to the listener there. */
    public static void asyncRequest(final String url, final Bundle parameters, final String method,
                                    final IRequestListener listener) {
        new Thread("fbWebRequest") {
            @Override
            public void run() {
                try {
                    String query = encodeUrl(parameters);
                    // GET sends the encoded parameters in the URL; every other method sends them
                    // as the request body.
                    String response = "GET".equals(method) ? request(url + "?" + query, method, null) : request(url, method, query);
                    listener.onComplete(response);
                } catch (FileNotFoundException e) {
                    listener.onFileNotFoundException(e);
                } catch (MalformedURLException e) {
                    listener.onMalformedURLException(e);
                } catch (IOException e) {
                    listener.onIOException(e);
                }
            }
        }.start();
    }

    private static String request(String url, String method, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Both connecting and each read give up after 20 seconds with a SocketTimeoutException, an
        // IOException.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
        }
        // For an HTTP error status this throws, so callers never see the error body; a 404 arrives
        // as FileNotFoundException.
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        is.close();
        conn.disconnect();
        return out.toString("UTF-8");
    }
}
