/*
 * Maps each server-side payment category to the type string the server returns for it.
 */
package com.belrevex.overseas.sdk.model;

/**
 * 服务器返回的支付类型
 *
 */
public enum ServerPayType {

    WALLET("bank"),
    CASHCARD("cashcard"),
    DUANDAI("shortterm"),
    VAOTCPAY("vaotc");

    private String type;

    private ServerPayType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
