package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

/**
 * An app-store item of the charge server's list, with the store's price once it is known.
 */
public class Item {
    private String itemId;
    private String itemName;
    private String price;
    private String priceLocal;
    private String priceTag;

    public String getItemId() {
        return itemId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceLocal(String priceLocal) {
        this.priceLocal = priceLocal;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    @Override
    public String toString() {
        return "Item{itemId=" + itemId + ", itemName=" + itemName + ", price=" + price + ", priceLocal=" + priceLocal + "}";
    }
}
