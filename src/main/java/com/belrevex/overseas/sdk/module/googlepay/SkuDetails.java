/*
 * Parses a product's JSON description from the billing service into its id, display price, price
 * in micros and currency code, keeping the raw JSON for toString. Invalid JSON makes the
 * constructor throw JSONException.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service describes it in JSON.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    /**
     * Price in millionths of a currency unit, e.g. 1990000 with currency code USD is 1.99 dollars.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String json;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
        // A missing or non-numeric field gives 0 rather than an error.
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
