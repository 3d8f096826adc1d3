package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;
import com.belrevex.fataccess.socketcommon.vo.ChargeOrder;

class ChannelInterfaceProxyClosure4x1x1 implements Runnable {
	final ReceiverKeyList keyList;
	private final ChargeOrder chargeOrder;
	ChannelInterfaceProxyClosure4x1x1(ReceiverKeyList _keyList ,ChargeOrder _chargeOrder) {
		keyList = _keyList;
		chargeOrder = _chargeOrder;
	}
	public void run() {
		keyList.receiver.proxy.actualImpl
				.getServerPayCallback().callback(
						JSON.toJSONString(chargeOrder));
	}
}
