package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import java.util.Map;

class AbstractChannelInterfaceImpl$3$1 implements Runnable {
    final AbstractChannelInterfaceImpl$3 outer;
    private final Context context;
    private final Map userExtData;

    AbstractChannelInterfaceImpl$3$1(AbstractChannelInterfaceImpl$3 abstractChannelInterfaceImpl$3, Context context, Map map) {
        this.outer = abstractChannelInterfaceImpl$3;
        this.context = context;
        this.userExtData = map;
    }

    @Override
    public void run() {
        AbstractChannelInterfaceImpl$3.access$0(this.outer).setUserExtData0(this.context, this.userExtData);
    }
}
