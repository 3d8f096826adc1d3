/*
 * Sends one blocking HTTP call and returns the whole response body as UTF-8 text. Each doGet and
 * doPost overload funnels into request, which opens a fresh connection on every try and sets the
 * method, timeouts and non-null headers. It writes any body, then reads the input stream, or the
 * error stream for status 400 and above. A thrown exception is logged and retried; after
 * triedCount failures the answer is null, while an HTTP error status returns its body without a
 * retry.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain blocking HTTP for the channel layer: GET and POST with the given headers, timeouts and
 * number of tries. Answers the response text, or null when every try failed.
 */
public class HttpService {
    private final int readTimeout;
    private final int connectTimeout;
    private final int triedCount;

    public HttpService(int readTimeout, int connectTimeout, int triedCount) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
        // Clamps to at least one try, so 0 or -3 still makes a single request.
        this.triedCount = Math.max(1, triedCount);
    }

    /**
     * Joins the entries in the map's iteration order, e.g. {a=1, b=2} gives "a=1&b=2"; null or
     * empty params give "", and a null value is appended as "null".
     */
    static String toQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    public String doGet(String url, Map<String, String> headers) {
        return request("GET", url, null, headers);
    }

    public String doGet(String url, Map<String, String> params, Map<String, String> headers) {
        String query = toQuery(params);
        // Appends with '&' when the URL already has a query, e.g. "x?p=1" with {q=2} gives
        // "x?p=1&q=2".
        return request("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, headers);
    }

    public String doPost(String url, String postData, Map<String, String> headers) {
        return request("POST", url, postData, headers);
    }

    public String doPost(String url, Map<String, String> params, Map<String, String> headers) {
        // Empty params still yield a non-null "" body, so a POST always turns on output.
        return request("POST", url, toQuery(params), headers);
    }

    private String request(String method, String url, String body, Map<String, String> headers) {
        for (int i = 0; i < triedCount; i++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                conn.setReadTimeout(readTimeout);
                conn.setConnectTimeout(connectTimeout);
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        if (h.getValue() != null) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.close();
                }
                // getErrorStream may give null, which the read loop below tolerates by producing
                // "".
                InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; is != null && (n = is.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                conn.disconnect();
                // Decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } catch (Exception e) {
                // Covers timeouts and other I/O failures; the next iteration starts over with a
                // new connection.
                LogUtil.w(method + " " + url + " failed, try " + (i + 1), e);
            }
        }
        return null;
    }
}
