package com.belrevex.overseas.sdk.service;

/**
 * The wrapper every BelrevexService call answers with: code 0 means success and data holds the
 * result; any other code is an error described by msg.
 */
public class BelrevexResponse<T> {
    public static final int CODE_SUCCESS = 0;
    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
