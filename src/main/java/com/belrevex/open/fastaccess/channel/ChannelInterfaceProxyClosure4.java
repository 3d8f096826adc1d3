package com.belrevex.open.fastaccess.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

class ChannelInterfaceProxyClosure4 extends BroadcastReceiver {
    final ChannelInterfaceProxy proxy;
    ChannelInterfaceProxyClosure4(ChannelInterfaceProxy _proxy){
    	proxy = _proxy;
    }
    String SYSTEM_REASON = "reason";
	String SYSTEM_HOME_KEY = "homekey"; 
    String SYSTEM_LOCK = "lock";
    String SYSTEM_HOME_KEY_LONG = "recentapps";
    
    private List<String> keylist = new ReceiverKeyList(this);
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String reason = intent.getStringExtra(SYSTEM_REASON);
        LogUtil.i("onReceive action:" + action + ",reason:" + reason+","+context+","+intent.toString());
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			ChannelInterfaceProxy.pressHomekey = true;
			LogUtil.i("pressHomekey backgroup");
			Long sleepTime;
				if(SYSTEM_HOME_KEY.equals(reason)){
					sleepTime = 2 * 1000L; // 等待2秒
				}else{
					sleepTime = 20 * 1000L; // 等待20秒
				}
				proxy.scheduledExecutorService.schedule(new ScheduledStopRunnable(this), sleepTime, TimeUnit.MILLISECONDS);
		} else if (action.equals(ChannelInterfaceProxy.ACTION_CHARGE_NOTICE)) {
			ChargeOrder chargeOrder = JSON.parseObject(intent.getStringExtra(ChannelInterfaceProxy.CHARGE_ORDER_EXTRA), ChargeOrder.class);
			new ChannelInterfaceProxyClosure4x1x1((ReceiverKeyList) keylist, chargeOrder).run(); // onReceive runs on the main thread
		}
    }
}
