package com.belrevex.open.fastaccess.channel;

/**
 * Receives the server's notice of a completed payment, as JSON.
 */
public interface ServerPayCallback {
    void callback(String result);
}
