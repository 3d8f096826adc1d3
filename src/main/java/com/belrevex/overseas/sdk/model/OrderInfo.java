/*
 * Keeps one process-wide order record that callers fill through setters and read back through
 * getters. getInstance creates it on first use under the class lock, and every later call returns
 * that same object. Nothing here clears the fields, so each value stays until a setter overwrites
 * it, and a value from an earlier order remains if the next order leaves it unset. uid, orderId
 * and channelId can be written here but not read back.
 */
package com.belrevex.overseas.sdk.model;

/**
 * The order being paid, shared by the pay screens: pay() fills it and payOrderRegist sends it.
 * item_amount is in cents.
 */
public class OrderInfo {
    /**
     * The shared record; null until the first getInstance call.
     */
    private static OrderInfo instance;
    private String uid;
    private String orderId;
    private String itemId;
    private String item_name;
    /**
     * Held in cents, so a price of 4.99 is stored as 499.
     */
    private long item_amount;
    private String currencyCode;
    private String ext_info;
    private int sanbox;
    private String channel;
    /**
     * A boxed Integer, so it stays null until set, while the int fields start at 0.
     */
    private Integer channelId;
    private int server_id;
    private int zone_id;
    private String pay_type;
    private String callbackUrl;

    /**
     * The lock stops two threads that call this first from each making their own record and one of
     * them filling a copy nobody else sees.
     */
    public static synchronized OrderInfo getInstance() {
        if (instance == null) {
            instance = new OrderInfo();
        }
        return instance;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public long getItem_amount() {
        return item_amount;
    }

    /**
     * Stored as given, with no check; zero or a negative amount is kept.
     */
    public void setItem_amount(long item_amount) {
        this.item_amount = item_amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
    }

    public int getSanbox() {
        return sanbox;
    }

    public void setSanbox(int sanbox) {
        this.sanbox = sanbox;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public int getZone_id() {
        return zone_id;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
