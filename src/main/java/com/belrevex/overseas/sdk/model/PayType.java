package com.belrevex.overseas.sdk.model;

/**
 * How a game asks to be paid: WALLET (Google Play or a web wallet) or AGENTPAYMENT (cash card or
 * short-term items, third-party page only).
 */
public enum PayType {
    WALLET(1),
    AGENTPAYMENT(2);

    private final int type;

    PayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
