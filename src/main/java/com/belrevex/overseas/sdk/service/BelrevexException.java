package com.belrevex.overseas.sdk.service;

/**
 * An error from a server call: the server's error code, or NETWORK_EXCEPTION when the server
 * could not be reached. The message is the cause's message.
 */
public class BelrevexException extends Exception {
    public static final int NETWORK_EXCEPTION = -1000;
    public static final int UNKNOWN_EXCEPTION = -1;
    private final int code;

    public BelrevexException(int code, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BelrevexException{code=" + code + ", message=" + getMessage() + "}";
    }
}
