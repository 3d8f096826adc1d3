package com.belrevex.overseas.sdk.model;

/**
 * What a successful init reports to the game: the channel id and product id of this package.
 */
public class ChannelInfo {
    private Integer id;
    private Integer productId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "ChannelInfo{id=" + id + ", productId=" + productId + "}";
    }
}
