/*
 * OkHttp interceptor that rewrites each outgoing request: it adds the shared headers from
 * AccessHttpService, appends the current user's access_token query parameter unless the path
 * contains "public", and signs the query parameters of POST requests with an extra sign parameter.
 * Report calls are also written to the event log, named after their last path segment. The token
 * is added before signing, so it is one of the signed parameters.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import android.util.Log;

import com.belrevex.overseas.sdk.model.ActionType;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.MD5Util;
import com.belrevex.overseas.sdk.util.Util;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder builder = request.newBuilder();


        // getHeaders() is called once for logging and again for the loop; addHeader appends rather
        // than replaces, so a header the request already has under the same name is sent with both
        // values.
        Util.logMap(AccessHttpService.getHeaders());
        for (Map.Entry<String, String> e : AccessHttpService.getHeaders().entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());

            Log.i("HTTPHeader", e.getKey() + "=" + e.getValue());
        }


        Request newReq = builder.build();


        newReq = injectTokenIntoUrl(newReq);
        newReq = injectSignIntoUrl(newReq);

        eventRequestLog(newReq);

        Response mResponse = chain.proceed(newReq);

        eventResponseLog(mResponse);

        return mResponse;
    }

    /**
     * The path is checked only by substring, so any path with "public" anywhere in it gets no
     * token. Every other path reads the token through BelrevexChannelInfo's user login info, so a
     * user must already be stored there or this getter chain fails.
     */
    public Request injectTokenIntoUrl(Request request) {
        HttpUrl httpUrl = request.url();
        // public endpoints are called without access_token
        if (httpUrl.url().getPath().contains("public")) {
            return request;
        }

        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        httpUrlBuilder.addQueryParameter("access_token", BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getAccessToken());
        return request.newBuilder().url(httpUrlBuilder.build()).build();
    }


    /**
     * Only POST requests with at least one query parameter get a sign, and the body is never read.
     * The TreeMap sorts parameters by name and keeps the last value of a repeated name. Example:
     * query b=2&a=1 gives a=1&b=2 plus a fixed suffix, and its MD5 becomes sign.
     */
    private Request injectSignIntoUrl(Request request) {

        if ("POST".equalsIgnoreCase(request.method())) {
            TreeMap<String, String> treeMap = new TreeMap();
            HttpUrl httpUrl = request.url();
            if (httpUrl.querySize() > 0) {
                for (int i = 0; i < httpUrl.querySize(); i++) {
                    treeMap.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
                }
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : treeMap.entrySet()) {
                    sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
                }
                // The querySize check guarantees at least one pair was appended, so there is
                // always a trailing '&' to drop.
                sb.delete(sb.length() - 1, sb.length());
                sb.append("|12345");


                HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
                httpUrlBuilder.addQueryParameter("sign", MD5Util.toMD5(sb.toString()));
                HttpUrl mHttpUrl = httpUrlBuilder.build();

                return request.newBuilder().url(mHttpUrl).build();

            }
        }
        return request;
    }


    /**
     * Matches "report" against the request's whole string form, not only its URL. Exceptions are
     * printed and swallowed so logging cannot fail the call.
     */
    private void eventRequestLog(Request mRequest) {
        try {
            if (mRequest.toString().contains("report")) {//事件调试数据接口
                String eventName = getEventNameFromUrl(mRequest.url().toString());

                LogUtil.logEvent(eventName + " post： " + mRequest.url());//log Event
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Buffers the whole body and reads a clone of the buffer, so the bytes stay available to the
     * next reader. Only a length of exactly 0 is skipped; an unknown length of -1 is still read.
     */
    private void eventResponseLog(Response mResponse) {

        try {
            if (mResponse.request().url().toString().contains("report")) {//事件调试数据接口
                String eventName = getEventNameFromUrl(mResponse.request().url().toString());
                ResponseBody responseBody = mResponse.body();

                if (responseBody.contentLength() != 0) {
                    BufferedSource source = responseBody.source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();
                    String responseStr = buffer.clone().readUtf8();

                    LogUtil.logEvent(eventName + " Response body： " + responseStr);//log Event
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the query string and compares the last path segment with the type of each of six
     * ActionType constants, returning the first match's name or an empty string. String.split
     * drops trailing empty strings, so a URL ending in "/" still yields its last real segment.
     */
    private String getEventNameFromUrl(String mUrl) {
        if (!mUrl.contains("report")) {
            return "";
        }
        String url = mUrl.split("\\?")[0];
        String[] urlSplit = url.split("/");
        String eventType = urlSplit[urlSplit.length - 1];//type

        StringBuilder eventName = new StringBuilder("");
        if (eventType.equals(ActionType.CREATE_ROLE.getType())) {
            eventName.append(ActionType.CREATE_ROLE.name());
        } else if (eventType.equals(ActionType.ENTER_SERVER.getType())) {
            eventName.append(ActionType.ENTER_SERVER.name());
        } else if (eventType.equals(ActionType.CHOOSE_ROLE.getType())) {
            eventName.append(ActionType.CHOOSE_ROLE.name());
        } else if (eventType.equals(ActionType.CHOOSE_SERVER.getType())) {
            eventName.append(ActionType.CHOOSE_SERVER.name());
        } else if (eventType.equals(ActionType.LEVEL_UP.getType())) {
            eventName.append(ActionType.LEVEL_UP.name());
        } else if (eventType.equals(ActionType.TO_PURCHASE.getType())) {
            eventName.append(ActionType.TO_PURCHASE.name());
        }

        return eventName.toString();
    }

}
