/*
 * Plain data holder for a confirmed charge: ChannelInterfaceProxy parses one from a charge-notice
 * broadcast's JSON and serialises it again for the channel's ServerPayCallback. amount is a boxed
 * Integer and may be null.
 */
package com.belrevex.fataccess.socketcommon.vo;

/**
 * A completed charge order as the server pushes it to the game.
 */
public class ChargeOrder {
    private String orderId;
    private String itemId;
    private Integer amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
