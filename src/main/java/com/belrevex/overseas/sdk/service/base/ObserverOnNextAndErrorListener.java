/*
 * Callback pair that receives either a converted result or a BelrevexException.
 */
package com.belrevex.overseas.sdk.service.base;

import com.belrevex.overseas.sdk.service.BelrevexException;

public interface ObserverOnNextAndErrorListener<T> {
    void onNext(T o);

    void onError(BelrevexException e);
}
