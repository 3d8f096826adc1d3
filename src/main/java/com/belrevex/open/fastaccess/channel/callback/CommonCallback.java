package com.belrevex.open.fastaccess.channel.callback;

/**
 * The answer of a special function: its code, whether it succeeded, and its results.
 */
public interface CommonCallback {
    void process(int functionCode, boolean success, Object... results);
}
