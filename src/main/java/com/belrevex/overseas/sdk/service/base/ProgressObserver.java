/*
 * The dialog appears on subscription and is closed by onError or onComplete but not by onNext.
 */
package com.belrevex.overseas.sdk.service.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.belrevex.overseas.sdk.service.BelrevexException;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a call's result or error to the listener, showing a loading dialog on the calling
 * activity while it runs (unless asked not to). Cancelling the dialog drops the call. Errors reach
 * the listener as BelrevexException: an unreachable server as NETWORK_EXCEPTION.
 */
public class ProgressObserver<T> implements Observer<T>, ProgressCancelListener {
    private final ObserverOnNextAndErrorListener<T> listener;
    private MyProgressDialog dialog;
    private Disposable disposable;

    public ProgressObserver(Context context, ObserverOnNextAndErrorListener<T> listener) {
        this(context, listener, true);
    }

    public ProgressObserver(Context context, ObserverOnNextAndErrorListener<T> listener, boolean showProgress) {
        this.listener = listener;
        // No dialog is made for a non-Activity context, a finishing activity, or when showProgress
        // is false.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new MyProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    onCancelProgress();
                }
            });
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that cancelling the dialog can dispose the subscription; after that neither
        // onNext nor onError reaches the listener.
        disposable = d;
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        if (listener != null) {
            listener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        BelrevexException error;
        if (e instanceof BelrevexException) {
            error = (BelrevexException) e;
        } else if (e instanceof IOException) {
            error = new BelrevexException(BelrevexException.NETWORK_EXCEPTION, e);
        } else {
            error = new BelrevexException(BelrevexException.UNKNOWN_EXCEPTION, e);
        }
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    @Override
    public void onCancelProgress() {
        // Called when the user cancels the dialog, e.g. with the back key;
        // setCanceledOnTouchOutside(false) means a touch outside does not cancel.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the activity's window is already gone
            }
        }
    }
}
