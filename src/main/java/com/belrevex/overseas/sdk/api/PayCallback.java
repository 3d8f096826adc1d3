package com.belrevex.overseas.sdk.api;

/**
 * Pay callback.
 */
public interface PayCallback {

    /**
     * Pay successfully.
     */
    void onSuccess();

    /**
     * Pay failed.
     */
    void onFail(String message);
}
