/*
 * Stand-in for the Play Store's billing service. It always answers unpaid: billing is supported,
 * sku details exist only for the products whoever runs it has given it with addProduct (none by
 * default), a buy intent answers ITEM_UNAVAILABLE, and nothing is owned. Under Robolectric the
 * Play Store is absent, so whoever runs the SDK maps IabHelper's bind intent to this service.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStub extends Service {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    private static final Map<String, JSONObject> products = new LinkedHashMap<>();

    /** Offers an in-app product: priceMicros of currency, e.g. 990000 and "USD" for $0.99. */
    public static void addProduct(String sku, String title, long priceMicros, String currency) {
        try {
            JSONObject details = new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
                    .put("price", currency + " " + String.format(java.util.Locale.US, "%.2f", priceMicros / 1e6))
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currency);
            products.put(sku, details);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void clearProducts() {
        products.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    public static class Binder extends IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return BILLING_RESPONSE_RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> list = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (products.containsKey(sku)) {
                    list.add(products.get(sku).toString());
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            answer.putStringArrayList("DETAILS_LIST", list);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        }
    }
}
