/*
 * Serializable holder for one purchasable item: its item ID, its price, its price in the local
 * currency and a price label, all kept as plain strings with no parsing or checks.
 */
package com.belrevex.overseas.sdk.model;

import java.io.Serializable;

public class PayProduct implements Serializable {


    /**
     * 购买的道具ID
     */
    private String itemId;

    /**
     * 购买的价格
     */
    private String price;

    /**
     * 当地币种价格
     */
    private String priceLocal;

    /**
     * 价格标注
     */
    private String priceTag;

    public String getItemId() {
        return itemId;
    }

    /**
     * The setters store any string as given, including null or empty.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceLocal() {
        return priceLocal;
    }

    public void setPriceLocal(String priceLocal) {
        this.priceLocal = priceLocal;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    /**
     * Prints all four fields, and any field never set shows as null.
     */
    @Override
    public String toString() {
        return "PayProduct{" +
                "itemId='" + itemId + '\'' +
                ", price='" + price + '\'' +
                ", priceLocal='" + priceLocal + '\'' +
                ", priceTag='" + priceTag + '\'' +
                '}';
    }
}
