package com.belrevex.open.fastaccess.channel.util;

/**
 * A loading indicator shown while a request runs.
 */
public interface Loadding {
    void show();

    void hidden();
}
