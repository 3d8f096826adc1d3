/*
 * A serializable bean holding one product's item id and three price strings. The getters and
 * setters only read and write the fields, and toString shows all four for logging.
 */
package com.belrevex.open.fastaccess.channel.callback;

import java.io.Serializable;

public class PayProduct implements Serializable {
	
	private String itemId;
	
	private String price;
	
	private String priceLocal;
	
	private String priceTag;

	
	public String getItemId() {
		return itemId;
	}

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

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, and a null field prints as the text null because
		// string concatenation converts it.
		return "PayProduct{" +
				"itemId='" + itemId + '\'' +
				", price='" + price + '\'' +
				", priceLocal='" + priceLocal + '\'' +
				", priceTag='" + priceTag + '\'' +
				'}';
	}
}
