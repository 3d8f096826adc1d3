/*
 * Callback that receives successful results only and has no error path.
 */
package com.belrevex.overseas.sdk.service.base;

public interface ObserverOnNextListener<T> {
    void onNext(T o);

}
