/*
 * Runnable that sends an exit_stop action while the static pressHomekey and stop flags are both
 * set, spending one unit of the proxy's sendStopMaxNum on each send.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

class ScheduledStopRunnable implements Runnable {
	final ChannelInterfaceProxy.HomeKeyReceiver receiver;
	
	ScheduledStopRunnable(ChannelInterfaceProxy.HomeKeyReceiver receiver) {
		this.receiver = receiver;
	}
	public void run() {
		if (ChannelInterfaceProxy.pressHomekey && ChannelInterfaceProxy.stop && receiver.proxy.sendStopMaxNum > 0) {
				receiver.proxy.sendStopMaxNum--;
			EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop);
		} else if (ChannelInterfaceProxy.pressHomekey && ChannelInterfaceProxy.stop && receiver.proxy.sendStopMaxNum == 0) {
			LogUtil.i("(pressHomekey&&stop&&sendStopNum==0)=true,每次进入后台只报送一次主动关闭");
		}

	}

}
