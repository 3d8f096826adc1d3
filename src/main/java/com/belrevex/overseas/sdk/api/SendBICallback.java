package com.belrevex.overseas.sdk.api;

/**
 * Callback of sendBIData
 */
public interface SendBICallback {

    /**
     * Receives the BI send result text.
     */
    void onSendBIResult(String message);
}
