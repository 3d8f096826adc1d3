package com.belrevex.open.fastaccess.channel;

import java.util.concurrent.ThreadFactory;

class ChannelInterfaceProxyClosure implements ThreadFactory{
	final ChannelInterfaceProxy proxy;
	String SYSTEM_HOME_KEY = "homekey"; 
    String SYSTEM_LOCK = "lock";
    ChannelInterfaceProxyClosure(ChannelInterfaceProxy _proxy){
    	this.proxy = _proxy;
    }
    public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setName("channelInterfaceProxy_scheduled");
		return t;
	}
}
