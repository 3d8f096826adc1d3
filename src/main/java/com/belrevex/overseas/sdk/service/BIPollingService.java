/*
 * Sends a "beat" BI event on a timer built from one-shot alarms. startPollingService sets a
 * wake-up alarm that delivers an ACTION_START intent here, and onStartCommand sends the beat and
 * then sets the next alarm. stopPollingService cancels that alarm and fires an immediate
 * ACTION_STOP intent, which makes onStartCommand call stopSelf. The AlarmManager and both
 * PendingIntents are static: whichever static method runs first creates them, and both then share
 * them. The chain ends by itself once BelrevexChannelInfo has no instance.
 */
package com.belrevex.overseas.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BIPollingService extends Service {

	private static final String ACTION_START = "com.belrevex.heartbeat.Services.start";
	private static final String ACTION_STOP = "com.belrevex.heartbeat.Services.stop";
	/**
	 * Beat interval in seconds, 180 by default. Each startPollingService call overwrites it, and
	 * onStartCommand reuses it to reschedule.
	 */
	public static int BEAT_SECONDS = 3 * 60;
	private static AlarmManager manager;
	private static PendingIntent pendingIntent_start;
	private static PendingIntent pendingIntent_stop;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.print("心跳服务被创建onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent stops the service and returns START_NOT_STICKY, so the system does not
			// recreate it.
			if(intent == null) {
				this.stopSelf();
				LogUtil.print("心跳服务重启Intent = null，服务终止");
				return START_NOT_STICKY;
			}
			LogUtil.print("intent.getAction()="+intent.getAction());
			if(intent.getAction().equals(ACTION_START)){
				heartBeat(getApplicationContext());
				// schedule the next beat, unless heartBeat stopped the service for lack of channel info
				if(BelrevexChannelInfo.getInstance() != null) startPollingService(this, BEAT_SECONDS);
			}else{
				// Any other action, including ACTION_STOP, ends the service without sending a
				// beat.
				this.stopSelf();
			}
			super.onStartCommand(intent, flags, startId);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// Reached even after an exception; any failure inside the block is logged.
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * Gathers uid, client IP, server id, channel (as creative), device id, date and time into JSON
	 * and sends it as a "beat" event. Failures are printed, and a JSONException also shows a
	 * toast.
	 */
	private void heartBeat(Context context) {
		try {
			if(BelrevexChannelInfo.getInstance() == null){
				stopSelf();
				LogUtil.print("游戏数据被回收，心跳服务终止");
			}else{
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
				DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
				JSONObject obj = new JSONObject();
				
				String uid = null;
				String clientId = null;
				String clientip = null;
				String udid = null;
				String creative = null;
				String date = null;
				String time = null;
				if(BelrevexChannelInfo.getInstance() != null) {
					// Concatenating with an empty string turns a null uid into the text "null",
					// which the check before putting uid rejects.
					uid =  BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid() + "";
					clientip = BelrevexChannelInfo.getInstance().getClientIp();
				}
				clientId = HLSdk.getServerId();
				creative  = BuildPackageInfo.getInstance().getChannel();
				date = dateFormat.format(new Date());
				time = timeFormat.format(new Date());
				
				// The device id comes from OpenUDID when it is initialized, and otherwise from
				// ANDROID_ID.
				if(OpenUDID_manager.isInitialized()){
					udid = OpenUDID_manager.getOpenUDID();
				}
				
				if (udid == null) {
					udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				
				// Only non-empty values are added; for example, an empty client IP leaves the "ip"
				// key out of the JSON.
				if(!TextUtils.isEmpty(uid) && !uid.equals("null")) obj.put("uid", uid);
				if(!TextUtils.isEmpty(udid)) obj.put("udid", udid);
				if(!TextUtils.isEmpty(clientId)) obj.put("clientid", clientId);
				if(!TextUtils.isEmpty(clientip)) obj.put("ip", clientip);
				if(!TextUtils.isEmpty(creative)) obj.put("creative", creative);
				if(!TextUtils.isEmpty(date)) obj.put("date", date);
				if(!TextUtils.isEmpty(time)) obj.put("time", time);
				HLSdk.getApi().sendBIData(getApplicationContext(), "beat", obj.toString(), new SendBICallback(){

					@Override
					public void onSendBIResult(String result) {
						LogUtil.print("onSendBIResult=" + result + "");
					}
			    	
			    });
			}
		} catch (JSONException e) {
			e.printStackTrace();
			T.show(context, "jsonString 不能为空", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.print("心跳服务销毁");
	}
	
	public static void startPollingService(Context context, int second){
		BEAT_SECONDS = second;
		if(pendingIntent_start==null){
			Intent intent_start = new Intent(context,BIPollingService.class);
			intent_start.setAction(ACTION_START);		
			pendingIntent_start = PendingIntent.getService(context, 0 , intent_start ,PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Deadline in elapsed-realtime milliseconds: with second = 180 the alarm fires 180000 ms
		// from now, counting time spent asleep.
		long triggerAtTime = SystemClock.elapsedRealtime()+second*1000;
		if(manager == null) {
	        manager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
		}
		// API 19 and up uses an exact one-shot alarm, and older versions call setRepeating with an
		// interval of 0. Later beats come from onStartCommand rescheduling.
		if (Build.VERSION.SDK_INT >= 19) {
			manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent_start);
		} else {
			manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 0, pendingIntent_start);
		}
		LogUtil.print("it will start weigthing " + second + "s ...");
	}
	
	public static void stopPollingService(Context context){
		LogUtil.print("stopPollingService");
		if(pendingIntent_start==null){
			Intent intent_start = new Intent(context,BIPollingService.class);
			intent_start.setAction(ACTION_START);		
			pendingIntent_start = PendingIntent.getService(context, 0 , intent_start ,PendingIntent.FLAG_UPDATE_CURRENT);
		}
		if(manager==null){
	        manager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
		}
		// Cancelling the start PendingIntent removes the pending beat alarm.
		manager.cancel(pendingIntent_start);
		
		// This uses the same request code 0 as the start intent but a different action, so Android
		// treats it as a distinct PendingIntent.
		if(pendingIntent_stop==null){
			Intent intent_stop = new Intent(context,BIPollingService.class);
			intent_stop.setAction(ACTION_STOP);
			pendingIntent_stop = PendingIntent.getService(context, 0 , intent_stop ,PendingIntent.FLAG_UPDATE_CURRENT);
		  
		}
		
 	    // Triggering at the current time delivers ACTION_STOP right away.
 	    long triggerAtTime = SystemClock.elapsedRealtime();
 		if (Build.VERSION.SDK_INT >= 19) {
 			manager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 0, pendingIntent_stop);
 		} else {
 			manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 0, pendingIntent_stop);
 		}
	}
}
