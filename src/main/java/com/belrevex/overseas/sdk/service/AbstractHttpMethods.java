/*
 * Adapts a BelrevexService call into an Observer: success returns the data, failure becomes a
 * BelrevexException that reaches the observer's onError.
 */
package com.belrevex.overseas.sdk.service;

import android.content.Context;

import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a BelrevexService call on the io thread, unwraps its BelrevexResponse (an error code
 * becomes a BelrevexException) and delivers the result on the main thread.
 */
public abstract class AbstractHttpMethods {

    protected <T> void toObserverBelrevex(Context context, Observable<BelrevexResponse<T>> observable,
                                          ObserverOnNextAndErrorListener<T> listener) {
        // Wraps the listener in a ProgressObserver, which shows a loading dialog when context is a
        // live Activity.
        toObserverBelrevex(observable, new ProgressObserver<T>(context, listener));
    }

    protected <T> void toObserverBelrevex(Observable<BelrevexResponse<T>> observable, Observer<T> observer) {
        // The network call and its unsubscription run on the io scheduler, and results reach the
        // observer on the main thread.
        observable.map(new Function<BelrevexResponse<T>, T>() {
            @Override
            public T apply(BelrevexResponse<T> response) throws Exception {
                if (!response.isSuccess()) {
                    // For example, a response with code 1001 and msg "x" becomes a
                    // BelrevexException with code 1001 and message "x", delivered to onError.
                    throw new BelrevexException(response.getCode(), new Throwable(response.getMsg()));
                }
                return response.getData();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
