/*
 * Holds one purchase reported by the billing service, keeping the raw JSON and signature unchanged
 * for sending on while exposing the product id, developer payload and token read from that JSON.
 * The constructor throws JSONException when the text is not a JSON object.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON, parsed, and the service's signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject o = new JSONObject(originalJson);
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // Uses "token" when present and otherwise "purchaseToken"; when both are missing optString
        // yields an empty string, not null.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
