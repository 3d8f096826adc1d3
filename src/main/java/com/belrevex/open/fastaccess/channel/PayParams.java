/*
 * Carries a payment request from the game to a channel's pay call. It is a plain bean with no
 * validation. extendParams starts as an empty HashMap, so putExtendParam works on a new instance.
 * setExtendParams may replace the map with null; after that, getExtendParam answers null while
 * putExtendParam throws NullPointerException.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game pays for: the item, its price in cents, the game's callback info and channel
 * extension parameters (currency, payType, isSupportThirdPayment).
 */
public class PayParams {
    private String itemId;
    private String itemName;
    /**
     * Boxed, so it stays null until it is set.
     */
    private Integer amount;
    private String callbackInfo;
    private Map<String, String> extendParams = new HashMap<>();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    public String getExtendParam(String key) {
        return extendParams == null ? null : extendParams.get(key);
    }

    public void putExtendParam(String key, String value) {
        extendParams.put(key, value);
    }
}
