package com.belrevex.overseas.sdk.model;

/**
 * A short-term (SMS) pay item the server offers: its id, the text shown, and the pay channel
 * ("bluepay", "mol", "coda" or "mycard") that sells it.
 */
public class ShortTermItem {
    private String itemId;
    private String description;
    private String payChannel;

    public String getItemId() {
        return itemId;
    }

    public String getDescription() {
        return description;
    }

    public String getPayChannel() {
        return payChannel;
    }
}
