/*
 * OkHttp interceptor that re-sends the same request while the response is not successful (status
 * outside 200–299), closing each discarded response first, for at most maxRetry extra attempts;
 * with maxRetry 3 that means up to four calls. An IOException from proceed is not caught and ends
 * the loop.
 */
package com.belrevex.overseas.sdk.service.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryIntercepter implements Interceptor {

    public int maxRetry;//最大重试次数
    private static final String GOOGLE_VALIDATE_URL = "http://pay.example/api/public/pay/google";


    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        int retryNum = 0;//重试的次数
        Request request = chain.request();
        String url = request.url().toString();

        Response response = chain.proceed(request);
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            Log.i("url retry", url + " retryNum=" + retryNum);
            response.close();
            response = chain.proceed(request);

        }
        return response;
    }
}
