/*
 * Handles a notify request's HTTP result like the visit button's inline listener: it shows the
 * reply and, on "ok", reports success and finishes the given activity.
 */
package com.belrevex.sdk.activity;

import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;

class FastAccessResponseHandler implements AsyncHttpResponse {
    final FastAccessNotifyActivity activity;

    FastAccessResponseHandler(FastAccessNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getMsg(int code, String doGet) {
        // Code 1 with a body not starting with "failed to connect to" counts as a reply; anything
        // else shows the timeout message.
        if (1 == code && doGet != null && !doGet.startsWith("failed to connect to")) {
            Toast.makeText(activity, doGet, Toast.LENGTH_SHORT).show();
            if ("ok".equalsIgnoreCase(doGet)) {
                FASTACCESSChannelInterfaceImpl.instance.getPayCallback().onSuccess("");
                activity.finish();
            }
        } else {
            Toast.makeText(activity, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }
}
