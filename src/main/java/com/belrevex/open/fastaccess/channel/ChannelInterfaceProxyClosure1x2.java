package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

class ChannelInterfaceProxyClosure1x2 implements Runnable {
	final ChannelInterfaceProxyClosure factory;
	ChannelInterfaceProxyClosure1x2(ChannelInterfaceProxyClosure _factory) {
		this.factory = _factory;
	}
	public void run() {
		ChannelInterfaceProxy non = factory.proxy;
		if (ChannelInterfaceProxy.pressHomekey && ChannelInterfaceProxy.stop && non.sendStopMaxNum > 0) {
			non.sendStopMaxNum--;
			EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop);
		} else if (ChannelInterfaceProxy.pressHomekey && ChannelInterfaceProxy.stop && non.sendStopMaxNum == 0) {
			LogUtil.i("(pressHomekey&&stop&&sendStopNum==0)=true,每次进入后台只报送一次主动关闭");
		}
	}
}
