/*
 * Shows a long toast; with isFlowDebug true it appears only when channel info reports debug mode,
 * and otherwise it always appears.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.widget.Toast;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;

public class T {
	public static void show(Context context, CharSequence text, boolean isFlowDebug) {
		if (isFlowDebug) {
			if (BelrevexChannelInfo.getInstance().isDebug()) {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}
}
