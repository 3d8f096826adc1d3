package com.belrevex.open.fastaccess.channel.util;

/**
 * The answer of a BelrevexHttpTaskWrapper request: the server's value as T, or the error.
 */
public interface BelrevexHttpResponse<T> {
    void onSuccess(T value);

    void onError(BelrevexException e);
}
