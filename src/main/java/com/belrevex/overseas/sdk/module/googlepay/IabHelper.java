/*
 * Callers are expected to construct the helper, call startSetup and wait for a successful
 * IabResult, then run queryInventoryAsync, consumeAsync or launchPurchaseFlow one at a time, and
 * finally call dispose. Each operation first checks mSetupDone, then claims the single
 * asyncOperation slot; a second operation started before the slot is cleared throws
 * IabAsyncInProgressException. Query and consume clear the slot on their worker thread and post
 * results through mainHandler, while a purchase flow holds the slot until the hosting activity
 * passes its result to handleActivityResult. After dispose, posted results are dropped and a late
 * service connection is ignored.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives Google Play in-app billing (API 3) for GooglePay: binds the Play Store's billing
 * service, queries products and owned purchases, runs the purchase flow and consumes purchases.
 * Queries and consumption run on a worker thread and answer on the main thread; one operation at a
 * time. Purchases are confirmed by the SDK server (public/pay), which checks their signature.
 */
public class IabHelper {
    /**
     * Codes 0 and 1 are the billing service's own; the negative codes are produced only by this
     * helper, so a negative response in an IabResult means the failure was detected here rather
     * than reported by Play.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SETUP_FAILED = -1010;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Becomes true only after the service answers isBillingSupported with 0, and is reset by
     * dispose; checkSetupDone refuses every operation while it is false.
     */
    boolean mSetupDone = false;
    private boolean debugLog = false;
    /**
     * Once set, onServiceConnected returns without calling the setup listener, and the posted
     * query and consume results are not delivered.
     */
    private boolean disposed = false;
    /**
     * Name of the running operation, or null when idle; read and written through the synchronized
     * flagStartAsync and flagEndAsync because worker threads clear it.
     */
    private String asyncOperation;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * Remembered by launchPurchaseFlow so handleActivityResult can tell its own activity result
     * apart from others.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * The listener is called either from onServiceConnected or synchronously before this method
     * returns when binding fails; calling this again after a successful setup throws
     * IllegalStateException.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // If dispose ran before the connection arrived, the setup listener is never
                // called.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Asks for API version 3 with in-app items; any non-zero answer goes to the
                    // listener unchanged and leaves mSetupDone false.
                    int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    mSetupDone = true;
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (Exception e) {
                    // Any failure of the remote call, not only RemoteException, is reported as
                    // IABHELPER_REMOTE_EXCEPTION.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package is set because Android requires an explicit intent to bind a service; it
        // targets the Play Store's billing service.
        intent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            bound = context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            logDebug("bindService failed: " + e);
        }
        // A false result or an exception from bindService both land here; serviceConn is cleared
        // so dispose does not try to unbind a connection that never bound, and the listener gets
        // IABHELPER_SETUP_FAILED.
        if (!bound) {
            serviceConn = null;
            listener.onIabSetupFinished(new IabResult(IABHELPER_SETUP_FAILED, "Billing service unavailable on device."));
        }
    }

    /**
     * Throws while any operation holds the slot, including a purchase flow still waiting for
     * handleActivityResult.
     */
    public void dispose() throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        }
        mSetupDone = false;
        disposed = true;
        if (serviceConn != null) {
            context.unbindService(serviceConn);
        }
        serviceConn = null;
        service = null;
        purchaseListener = null;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The setup check runs before the slot is claimed, so a call on an unset helper throws
        // without leaving asyncOperation set.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread("iabQueryInventory") {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt("RESPONSE_CODE");
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                        inventory = null;
                    } else {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The data and signature lists are paired by index; the map is keyed by
                        // sku, so a second purchase of the same sku replaces the first.
                        for (int i = 0; i < data.size(); i++) {
                            Purchase purchase = new Purchase(data.get(i), signatures.get(i));
                            inventory.mPurchaseMap.put(purchase.getSku(), purchase);
                        }
                        // Product details are fetched only when querySkuDetails is true and
                        // moreItemSkus has entries; otherwise the inventory holds owned purchases
                        // only.
                        if (querySkuDetails && moreItemSkus != null && !moreItemSkus.isEmpty()) {
                            Bundle query = new Bundle();
                            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(moreItemSkus));
                            Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
                            response = details.getInt("RESPONSE_CODE");
                            if (response != BILLING_RESPONSE_RESULT_OK) {
                                result = new IabResult(response, "Error refreshing inventory (querying prices of items).");
                                // A details failure discards the purchases already collected, so
                                // the listener receives a null inventory rather than a partial
                                // one.
                                inventory = null;
                            } else {
                                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                                    SkuDetails sku = new SkuDetails(json);
                                    inventory.mSkuMap.put(sku.getSku(), sku);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // This also catches a JSONException from malformed purchase or details JSON,
                    // so any parse error yields IABHELPER_REMOTE_EXCEPTION and a null inventory.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e.getMessage());
                    inventory = null;
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                // The slot is freed before the result is posted, so the listener may start the
                // next operation, such as consumeAsync, from inside its callback.
                flagEndAsync();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After dispose the result is dropped and the listener is never called.
                        if (!disposed) {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    }
                });
            }
        }.start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread("iabConsume") {
            @Override
            public void run() {
                IabResult result;
                try {
                    // Consumption is identified only by the purchase token; the listener gets the
                    // same Purchase object back with the result.
                    int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                    result = response == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                            : new IabResult(response, "Error consuming sku " + purchase.getSku());
                } catch (Exception e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                }
                final IabResult finalResult = result;
                flagEndAsync();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Failures are reported to the listener synchronously with the slot released; on success the
     * slot stays taken until handleActivityResult runs, so the activity must forward its
     * onActivityResult here or every later operation throws IabAsyncInProgressException.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item, response " + response), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to send intent: " + e.getMessage()), null);
        }
    }

    /** Handles the purchase flow's activity result; true when it was this helper's request. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for foreign request codes and when no purchase flow is pending, leaving
        // the caller to handle the result.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared and the slot freed before any callback, so each flow reports
        // exactly once and the listener can start consumeAsync right away.
        purchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as 0, so RESULT_OK with purchase data alone is
        // treated as success.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData, signature));
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Unknown purchase response " + response), null);
        }
        return true;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Check and set happen under one lock, so two threads cannot both claim the slot.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
