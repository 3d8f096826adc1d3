/*
 * Forwards posted login and purchase-begin event messages to Adjust tracking through one shared
 * handler. handleMessage takes the Adjust event token from the package config's third-party map
 * and passes it to AdjustReflectUtil; other codes are ignored.
 */
package com.belrevex.overseas.sdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.Map;
import java.util.TreeMap;

public class ADHandler extends Handler {

	public static final int EVENT_ACCESS_LOGIN = 2001;
	public static final int EVENT_PURCHASE_BEGIN = 3001;


	private static ADHandler mADHandler;

	private ADHandler() {}
	private ADHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Only the first call uses the looper argument; later calls return the stored instance
	 * whatever looper they pass. A null looper uses the no-arg Handler constructor, which binds to
	 * the calling thread's looper.
	 */
	public static ADHandler getInstance(Looper looper) {
		if (mADHandler == null)
			if (looper == null)
				mADHandler = new ADHandler();
			else
				mADHandler = new ADHandler(looper);
		return mADHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Events are dropped silently unless the package config and its third-party map are both
		// loaded.
		if (BuildPackageInfo.getInstance()!=null&&BuildPackageInfo.getInstance().getThirdInfo()!=null){
			if (msg.obj != null &&
					((Map<String,Object>)msg.obj).containsKey("amount") &&
					((Map<String,Object>)msg.obj).containsKey("currency")){
				((Map<String,Object>)msg.obj).get("amount").toString();
				((Map<String,Object>)msg.obj).get("currency").toString();
			}
			switch (msg.what) {
				case EVENT_ACCESS_LOGIN:
					LogUtil.print("发送adjust登录");
					if (AdjustReflectUtil.getInstance()!=null){
						// A missing ADJUST_REPORT_LOGIN key yields a null token, which is still
						// passed on.
						AdjustReflectUtil.getInstance().Adjust_trackEvent(BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_REPORT_LOGIN"), null);
					}
					break;
				case EVENT_PURCHASE_BEGIN:
					if (AdjustReflectUtil.getInstance()!=null){

						// Purchase events pass an empty parameter map, while login passes null.
						TreeMap<String, String> params = new TreeMap<>();

						AdjustReflectUtil.getInstance().Adjust_trackEvent(BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_REPORT_TOPURCHASE"), params);
					}
					break;

				default:
					break;
			}
		}
	}
}
