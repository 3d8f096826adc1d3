package com.belrevex.overseas.sdk.service.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's loading dialog: an indeterminate spinner.
 */
public class MyProgressDialog extends ProgressDialog {
    public MyProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setMessage("Loading...");
    }
}
