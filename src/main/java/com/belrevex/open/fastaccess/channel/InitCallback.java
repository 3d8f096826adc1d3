package com.belrevex.open.fastaccess.channel;

/**
 * Tells the game how the channel's initialisation ended.
 */
public interface InitCallback {
    void onInitSuccess(String message);

    void onInitFail(String message);
}
