package com.belrevex.overseas.sdk.model;

/**
 * A cash-card product the server offers.
 */
public class ProductInfo {
    private String itemId;
    private String itemName;
    private String price;
    private String currency;




}
