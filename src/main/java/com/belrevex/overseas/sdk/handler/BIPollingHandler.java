/*
 * Sends a BI "beat" record for the logged-in user at a fixed interval, using delayed messages on a
 * handler bound to the main looper. startPollingService stores the context, sets the interval and
 * posts the first delayed message; each time that message fires, onTimeOut sends one beat and
 * posts the next. The chain runs until stop removes the pending message and clears the started
 * flag. The context, interval and flag are static and shared by every caller. A beat is skipped,
 * but the chain goes on, when channel data, the server or zone id, or the user id is missing.
 */
package com.belrevex.overseas.sdk.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.OpenUDID_manager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class BIPollingHandler {

	/** The delay between beats in milliseconds: 180000 is three minutes. */
	public static int BEAT_MILLIS = 180000;
	/**
	 * Code of the single pending heartbeat message, the one that stop and startPollingService
	 * remove.
	 */
	private static final int MSG_RUN_HEARTBEAT = 0x44D;
	/**
	 * Set by startPollingService and cleared by stop, so only one delay chain is started between
	 * stops.
	 */
	private static AtomicBoolean isInitedHeartbeatThread = new AtomicBoolean(false);
	/**
	 * The handler reads this static field when a beat fires, not the context carried in the
	 * message's obj.
	 */
	private static Context context;
	/**
	 * Each thread gets its own Handler, all bound to the main looper, so beats always run on the
	 * main thread. removeMessages only clears messages posted through the calling thread's
	 * instance.
	 */
	private static final ThreadLocal<Handler> sPrivateHandler = new ThreadLocal<Handler>() {
		@Override
		protected Handler initialValue() {
			return new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_RUN_HEARTBEAT:
						onTimeOut(context);
						break;
					default:
						break;
					}
				}
			};
		}
	};
	
	public static void startPollingService(Context context,int millis) {
		BIPollingHandler.context = context;
		// Only the first call after a stop starts the loop; later calls, even with another
		// interval, only replace the stored context.
		if (isInitedHeartbeatThread.compareAndSet(false, true)) {
			try {
				// Clears any beat still queued on this thread's handler, so the new chain does not
				// run alongside an old one.
				sPrivateHandler.get().removeMessages(MSG_RUN_HEARTBEAT);
				LogUtil.print("start heart beat");
				// loop reads BEAT_MILLIS each time, so a new value applies from the next scheduled
				// beat.
				BIPollingHandler.BEAT_MILLIS = millis;
				loop(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void onTimeOut(Context context) {
		// heartBeat catches its own exceptions, so the next beat is always scheduled after it
		// returns.
		heartBeat(context);
		loop(context);
	}

	public static void stop() {
		try {
			sPrivateHandler.get().removeMessages(MSG_RUN_HEARTBEAT);
			isInitedHeartbeatThread.set(false);
			LogUtil.print("heart beat stop");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void loop(Context context) {
		// Logs whole seconds: the default 180000 ms prints "180s".
		LogUtil.print("heart beat wait " + BEAT_MILLIS/1000 + "s...");
		Message msg = sPrivateHandler.get().obtainMessage(MSG_RUN_HEARTBEAT, context);
		sPrivateHandler.get().sendMessageDelayed(msg, BEAT_MILLIS);
	}

	private static void heartBeat(Context context) {
		try {
			if(BelrevexChannelInfo.getInstance()==null){
				LogUtil.print("游戏数据被回收，心跳服务终止");
			}else{
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				DateFormat df = new SimpleDateFormat("HH:mm:ss");
				// Date and time are taken in Asia/Shanghai time whatever the device zone is.
				format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				JSONObject jsonObject = new JSONObject();
				String uid = null;
				String ip = null;
				if (BelrevexChannelInfo.getInstance()!=null) {
					// Appending "" turns a null uid into the text "null", which the login check
					// below treats as not logged in.
					uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid()+"";
					ip = BelrevexChannelInfo.getInstance().getClientIp();
				}
				String clientid = HLSdk.getServerId();
				// An empty or "0" server id falls back to the zone id.
				if (TextUtils.isEmpty(clientid)||clientid.equals("0")){
					clientid=HLSdk.getZoneId();
				}
				String creative = BuildPackageInfo.getInstance().getChannel();
				String date = format.format(new Date());
				String time = df.format(new Date());
				String udid=null;

				if(OpenUDID_manager.isInitialized()){
					udid=OpenUDID_manager.getOpenUDID();
				}
				// When OpenUDID is not ready or gives null, the Android ID is used; if that also
				// fails, udid stays null and is left out of the payload.
				if (udid==null) {
					try {
						udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					}catch (Exception e){e.printStackTrace();}
				}

				if (TextUtils.isEmpty(clientid)||clientid.equals("0")||TextUtils.isEmpty(uid)||uid.equals("null")) {
					LogUtil.print("clientid = " + clientid);
					LogUtil.print("uid = " + uid);
					LogUtil.print("user is not login");
					return;
				}
				jsonObject.put("uid", uid);
				jsonObject.put("clientid", clientid);
				// Optional fields go in only when non-empty, so a payload holds from two keys
				// (uid, clientid) up to seven.
				if(!TextUtils.isEmpty(udid))
					jsonObject.put("udid", udid);
				if (!TextUtils.isEmpty(ip))
					jsonObject.put("ip", ip);
				if (!TextUtils.isEmpty(creative))
					jsonObject.put("creative", creative);
				if (!TextUtils.isEmpty(date))
					jsonObject.put("date", date);
				if (!TextUtils.isEmpty(time))
					jsonObject.put("time", time);

				// The server's reply is only logged; a failed send does not stop the chain.
				HLSdk.getApi().sendBIData(context, "beat", jsonObject.toString(), new SendBICallback() {
					@Override
					public void onSendBIResult(String result) {
						LogUtil.print("onSendBIResult=" + result);
					}
				});
			}
		} catch (JSONException e) {
			// A JSON error also shows a toast through T.show; other errors are only printed.
			e.printStackTrace();
			T.show(context, "jsonString 不能为空", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private static void initAndSendBiHeartbeat(final Context context) {
		if (isInitedHeartbeatThread.compareAndSet(false, true)) {
			new Thread("biHeartbeat") {
				public void run() {
					while (true) {
						try {
							try {
								heartBeat(context);
							} catch (Exception e) {
								LogUtil.print("biHeartbeat occurred an exception");
							} finally {
								Thread.sleep(BEAT_MILLIS);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
}
