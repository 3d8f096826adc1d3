package com.belrevex.open.fastaccess.channel;

import java.util.ArrayList;

class ReceiverKeyList extends ArrayList<String> {
	final ChannelInterfaceProxyClosure4 receiver;
	ReceiverKeyList(ChannelInterfaceProxyClosure4 _receiver){
		receiver = _receiver;
		this.add(receiver.SYSTEM_HOME_KEY);
		this.add(receiver.SYSTEM_LOCK);
	}
}
