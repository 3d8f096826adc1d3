/*
 * A string list seeded with the given receiver's SYSTEM_HOME_KEY and SYSTEM_LOCK values, in that
 * order, that also keeps a reference to the receiver.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.ArrayList;

class ReceiverKeyList extends ArrayList<String> {
	final ChannelInterfaceProxy.HomeKeyReceiver receiver;
	ReceiverKeyList(ChannelInterfaceProxy.HomeKeyReceiver receiver){
		this.receiver = receiver;
		this.add(receiver.SYSTEM_HOME_KEY);
		this.add(receiver.SYSTEM_LOCK);
	}
}
