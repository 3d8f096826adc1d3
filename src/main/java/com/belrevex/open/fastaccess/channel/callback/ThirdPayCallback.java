package com.belrevex.open.fastaccess.channel.callback;

/**
 * Whether short-term items or cash cards can be bought.
 */
public interface ThirdPayCallback {
    void result(boolean supported);
}
