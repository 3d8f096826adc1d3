/*
 * Wraps an untyped callback object so that process calls reach it only when it implements
 * CommonCallback; otherwise each call just logs its arguments.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.util.Log;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;

public class BELREVEX_GLOBALCommonCallback implements CommonCallback {
    CommonCallback mCommonCallback;

    public BELREVEX_GLOBALCommonCallback(Object commonCallback) {
        // A null argument or one of another type leaves mCommonCallback null, so process falls
        // back to logging.
        if (commonCallback instanceof CommonCallback) {
            mCommonCallback = (CommonCallback) commonCallback;
        }
    }

    @Override
    public void process(int i, boolean b, Object... objects) {
        if (mCommonCallback == null) {
            Log.i("CommonCallback","CommonCallback == null");
            Log.i("CommonCallback","i == " + i);
            Log.i("CommonCallback","b == " + b);
            // Concatenating the varargs array logs its type and identity hash, not its elements.
            Log.i("CommonCallback","objects == " + objects);
        } else {
            mCommonCallback.process(i, b, objects);
        }
    }

}
