package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The channel layer's loading dialog with its message.
 */
public class MyProgressDialog extends ProgressDialog {
    public MyProgressDialog(Activity activity, String message) {
        super(activity);
        setIndeterminate(true);
        setCancelable(false);
        setMessage(message);
    }
}
