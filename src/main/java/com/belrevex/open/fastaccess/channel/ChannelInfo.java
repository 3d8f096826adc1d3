package com.belrevex.open.fastaccess.channel;

import java.io.Serializable;

/**
 * The channel this package is built for: its name (which names the implementation class), id,
 * extension info and product id, as channel_config.json gives them.
 */
public class ChannelInfo implements Serializable {
    private String channel;
    private Integer id;
    private String extendInfo;
    private Integer productId;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }
}
