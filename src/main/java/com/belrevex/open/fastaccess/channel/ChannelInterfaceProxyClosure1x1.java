package com.belrevex.open.fastaccess.channel;

import java.util.ArrayList;

class ChannelInterfaceProxyClosure1x1 extends ArrayList<String>{
	final ChannelInterfaceProxyClosure factory;
	ChannelInterfaceProxyClosure1x1(ChannelInterfaceProxyClosure _factory){
		this.factory = _factory;
		this.add(factory.SYSTEM_HOME_KEY);
		this.add(factory.SYSTEM_LOCK);
	}
}
