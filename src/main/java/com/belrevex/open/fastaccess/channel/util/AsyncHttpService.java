/*
 * Each doGet or doPost wraps a blocking HttpService call in a Request and passes it to run. run
 * shows the loading indicator on the caller's thread and starts a new thread for that one call.
 * That thread posts the answer to a main-looper Handler, so the indicator is hidden and the
 * callback fires on the main thread whatever thread started the call. An HTTP error status still
 * arrives as STATUS_SUCCESS with its body, since HttpService only returns null when every try
 * threw.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.HttpService;

import java.util.Map;

/**
 * HttpService off the main thread: the loading indicator shows while the request runs, and the
 * answer reaches the AsyncHttpResponse on the main thread (STATUS_SUCCESS with the text, or
 * STATUS_OTHER_ERRORS).
 */
public class AsyncHttpService {
    private final HttpService httpService;
    /**
     * Bound to the main looper, so posted results never run on the worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncHttpService(int readTimeout, int connectTimeout, int triedCount) {
        httpService = new HttpService(readTimeout, connectTimeout, triedCount);
    }

    public void doGet(final String url, final String query, final Map<String, String> headers, Loadding loadding,
                      AsyncHttpResponse response) {
        // A null or empty query leaves the URL unchanged; otherwise the query is joined with '&'
        // or '?'.
        final String fullUrl = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        run(loadding, response, new Request() {
            @Override
            public String send() {
                return httpService.doGet(fullUrl, headers);
            }
        });
    }

    public void doPost(final String url, final Map<String, String> params, final Map<String, String> headers,
                       Loadding loadding, AsyncHttpResponse response) {
        run(loadding, response, new Request() {
            @Override
            public String send() {
                return httpService.doPost(url, params, headers);
            }
        });
    }

    private interface Request {
        String send();
    }

    /**
     * response is dereferenced unconditionally on the main thread, so it must not be null;
     * loadding may be null.
     */
    private void run(final Loadding loadding, final AsyncHttpResponse response, final Request request) {
        if (loadding != null) {
            loadding.show();
        }
        new Thread("asyncHttp") {
            @Override
            public void run() {
                // Blocks this worker for as long as all of HttpService's tries take.
                final String answer = request.send();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadding != null) {
                            // Hidden before the callback, so a response handler that opens a new
                            // dialog is not covered by the indicator.
                            loadding.hidden();
                        }
                        if (answer == null) {
                            response.getMsg(AsyncHttpResponse.STATUS_OTHER_ERRORS, "request failed");
                        } else {
                            response.getMsg(AsyncHttpResponse.STATUS_SUCCESS, answer);
                        }
                    }
                });
            }
        }.start();
    }
}
