package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * A signed HttpTask POST to the channel access server whose answer, {"code":"0","desc":...,
 * "value":...}, is handed to the response as its type T (read from the response's declared
 * BelrevexHttpResponse type); any other code, or a failed request, reaches onError.
 */
public class BelrevexHttpTaskWrapper<T> {
    private final HttpTask task;

    private BelrevexHttpTaskWrapper(Activity activity, final BelrevexHttpResponse<T> response) {
        final Type valueType = valueType(response);
        task = new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                if (status != STATUS_SUCCESS) {
                    response.onError(new BelrevexException(String.valueOf(status), msg));
                    return;
                }
                try {
                    JSONObject answer = JSON.parseObject(msg);
                    if (!"0".equals(answer.getString("code"))) {
                        response.onError(new BelrevexException(answer.getString("code"), answer.getString("desc")));
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    T value = valueType == String.class ? (T) answer.getString("value")
                            : (T) JSON.parseObject(answer.getString("value"), valueType);
                    response.onSuccess(value);
                } catch (Exception e) {
                    response.onError(new BelrevexException("-1", "bad answer: " + msg));
                }
            }
        }).setPost(true).setShowProgressDialog(activity != null);
    }

    private static Type valueType(BelrevexHttpResponse<?> response) {
        for (Type type : response.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BelrevexHttpResponse.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    public static <T> BelrevexHttpTaskWrapper<T> getInstance(Activity activity, BelrevexHttpResponse<T> response) {
        return new BelrevexHttpTaskWrapper<>(activity, response);
    }

    public BelrevexHttpTaskWrapper<T> setUrl(String url) {
        task.setUrl(url);
        return this;
    }

    public BelrevexHttpTaskWrapper<T> setParams(Map<String, String> params) {
        task.setParams(params);
        return this;
    }

    public void execute() {
        task.execute();
    }
}
