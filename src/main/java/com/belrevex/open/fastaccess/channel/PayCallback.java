package com.belrevex.open.fastaccess.channel;

/**
 * Tells the game how a payment ended.
 */
public interface PayCallback {
    void onSuccess(String message);

    void onFail(String message);
}
