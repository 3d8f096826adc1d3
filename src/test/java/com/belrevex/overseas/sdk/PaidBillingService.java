package com.belrevex.overseas.sdk;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingServiceStub;

import org.robolectric.RuntimeEnvironment;

/**
 * Test-only billing service that answers paid: the buy intent is given and purchases can be
 * consumed. It stands for a Play Store account that pays; only tests use it.
 */
public class PaidBillingService extends BillingServiceStub.Binder {
    public String lastPayload;

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        lastPayload = developerPayload;
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BillingServiceStub.BILLING_RESPONSE_RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return BillingServiceStub.BILLING_RESPONSE_RESULT_OK;
    }

    /** The result the Play Store's purchase screen hands back for a paid sku. */
    public Intent purchaseResult(String sku) {
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + lastPayload
                + "\",\"developerPayload\":\"" + lastPayload + "\"}";
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", "signature-of-" + lastPayload);
    }
}
