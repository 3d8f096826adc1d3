package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

class AbstractChannelInterfaceImpl$3 implements ServerPayCallback {
    final AbstractChannelInterfaceImpl channelImpl;

    AbstractChannelInterfaceImpl$3(AbstractChannelInterfaceImpl abstractChannelInterfaceImpl) {
        this.channelImpl = abstractChannelInterfaceImpl;
    }

    @Override
    public void callback(String result) {
        if (this.channelImpl.payCallback != null) {
            try {
                this.channelImpl.payCallback.onSuccess("");
            } catch (Exception e) {
                LogUtil.e("警告:payCallback.onSuccess调用失败", e);
            }
        }
        if (this.channelImpl.serverPayCallback != null) {
            this.channelImpl.serverPayCallback.callback(result);
        }
    }

    static AbstractChannelInterfaceImpl access$0(AbstractChannelInterfaceImpl$3 serverPayCallback) {
        return serverPayCallback.channelImpl;
    }
}
