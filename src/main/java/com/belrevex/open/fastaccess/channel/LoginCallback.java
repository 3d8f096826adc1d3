package com.belrevex.open.fastaccess.channel;

/**
 * The login callback of the deprecated applicationInit form; the same as callback.LoginCallback.
 */
public interface LoginCallback extends com.belrevex.open.fastaccess.channel.callback.LoginCallback {
}
