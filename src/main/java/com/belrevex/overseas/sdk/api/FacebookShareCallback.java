/*
 * Callback contract reporting a Facebook share's success, cancellation or error with a message.
 */
package com.belrevex.overseas.sdk.api;

/**
 * For facebook share
 */
public interface FacebookShareCallback {

    void onSuccess(String message);

    void onCancel();

    void onError(String message);

}
