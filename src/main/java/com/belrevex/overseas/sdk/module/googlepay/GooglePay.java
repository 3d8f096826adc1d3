/*
 * Runs a Google Play in-app purchase of one item and reports it to the game server. process first
 * resends orders cached in a local file, then sets up a shared IabHelper and queries the inventory
 * for itemId. That query consumes any owned purchases, registers an order with the server and
 * launches the purchase flow, using the returned orderId as the developer payload. A finished
 * purchase is checked against that payload, consumed, written to the cache file and sent with
 * googleSurePay; once the server accepts it, it is removed from the file. getProductInfo reuses
 * the same helper to turn SKU details into PayProduct prices. The host activity must forward
 * onActivityResult and call onDestroy.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.module.googlepay.IabHelper.IabAsyncInProgressException;
import com.belrevex.overseas.sdk.module.googlepay.IabHelper.OnConsumeFinishedListener;
import com.belrevex.overseas.sdk.module.googlepay.IabHelper.OnIabPurchaseFinishedListener;
import com.belrevex.overseas.sdk.module.googlepay.IabHelper.OnIabSetupFinishedListener;
import com.belrevex.overseas.sdk.module.googlepay.IabHelper.QueryInventoryFinishedListener;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GooglePay implements IabBroadcastReceiver.IabBroadcastListener {
    // Debug tag, for logging
    private static final String TAG = "ContentValues";


    // The helper object
    private IabHelper mHelper;

    // Provides purchase notification while this app is running
    private IabBroadcastReceiver mBroadcastReceiver;

    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 1;

    // The public key, read from the package's third-party configuration
    private static final String base64EncodedPublicKey = (String) BuildPackageInfo.getInstance().getThirdInfo().get("rsaPublicKey");

    /**
     * Set by process; every payment listener reports through this field, so a later process call
     * redirects callbacks that are still pending.
     */
    private PayCallback payCallback;
    /**
     * Set by getProductInfo and read only by mProductInfoQueryListener.
     */
    private ProductCallback productCallback;

    /**
     * Replaced on each process or getProductInfo call; used for the HTTP calls, the purchase flow
     * and receiver registration and unregistration.
     */
    private Activity mActivity;//调用支付的activity;

    /**
     * The SKU being bought; purchases whose SKU differs are still consumed and reported to the
     * server, but they never reach payCallback.
     */
    private String itemId;//要购买的商品id

    /**
     * Starts as the caller's value and is overwritten with the server orderId before
     * launchPurchase. It then serves as the developer payload that verifyDeveloperPayload compares
     * against.
     */
    private String callBackInfo;//从服务器取得的下面报文的callBackInfo的值

    /**
     * Built in process, so it is null until process has run once.
     */
    private String orderFilePath;//未完成订单缓存到本地的地址

    /**
     * Loaded from orderFilePath in process and shared by tryFixFailedOrder and the consume
     * listener. Each entry is written and removed in the exact form payload||json||signature.
     */
    private Vector<String> failedOrder;//本地缓存的未完成订单列表
    /*
     * 地址列表的生成以及保存的时候的字符串参数顺序：
     * payload||orignalJSON||signature
     */

    /**
     * 商品详情的listener
     */
    private QueryInventoryFinishedListener mProductInfoQueryListener = new QueryInventoryFinishedListener() {
        // A null inventory means the query failed, and the result message goes to productCallback.
        // Otherwise every SKU in the inventory's map becomes one PayProduct.
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (inv == null) {
                LogUtil.print(result.getMessage());
                productCallback.onFail(result.getMessage());
            } else {
                List<PayProduct> products = new ArrayList<>();
                for (SkuDetails inventoryProduct : inv.mSkuMap.values()) {
                    PayProduct product = new PayProduct();
                    product.setItemId(inventoryProduct.getSku());
                    //先把价格改成cp方便后台使用的价格，cp后台不使用浮点数的情况下，先把浮点数扩大为整数 1/10000.
                    product.setPrice(String.valueOf(Math.round(inventoryProduct.getPriceAmountMicros() / 10000)));
                    product.setPriceLocal(inventoryProduct.getPriceCurrencyCode());
                    product.setPriceTag(inventoryProduct.getPrice());
                    products.add(product);
                }
                productCallback.onProductInfo(products);
            }
        }
    };
    /**
     * Runs after the inventory query in process: it consumes owned purchases, checks that itemId
     * exists, registers an order and then starts the purchase.
     */
    private QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.print("onQueryInventoryFinished");
            if (inventory == null) {
                LogUtil.print("inventory == null");
                payCallback.onFail(result.getMessage());
            } else {
                try {
                    if (inventory.getAllPurchases() != null) {
                        //note: Unlike managed in-app products, subscriptions are not consumable using the consumeAsync function.
                        for (Purchase purchase : inventory.getAllPurchases()) {
                            // Each owned purchase goes through mConsumeFinishedListener, which
                            // caches it and reports it to the server. Purchases left over from
                            // earlier runs are delivered this way before a new one starts.
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        }
                    }


                } catch (IabAsyncInProgressException e) {
                    // The catch wraps the whole loop, so if one consumeAsync throws, the remaining
                    // purchases are skipped. The flow still continues to order registration.
                    complain("Error consuming gas. Another async operation in progress.");
                }


                Log.d(TAG, "Query inventory finished.");
                SkuDetails itemData = inventory.getSkuDetails(itemId);
                // Only logs each SKU map entry and has no effect on the flow.
                Iterator it = inventory.mSkuMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry) it.next();
                    LogUtil.print("key=" + entry.getKey() + ",value=" + entry.getValue());
                }

                // If the requested SKU is not in the inventory, no order is registered and
                // payCallback fails.
                if (itemData == null) {
                    LogUtil.print("Google sku not found. Payment cancelled.");
                    payCallback.onFail("Google sku not found");
                } else {
                    //向服务器注册订单，取得orderId
                    OrderInfo orderInfo = OrderInfo.getInstance();
                    // Uses the same hundredths conversion as the product listing; for example,
                    // 990000 micros gives 99.
                    orderInfo.setItem_amount(Math.round(itemData.getPriceAmountMicros() / 10000));
                    orderInfo.setCurrencyCode(itemData.getPriceCurrencyCode());
                    // The shared OrderInfo singleton is updated before it is sent. On success, the
                    // server's orderId becomes callBackInfo, which launchPurchase then passes as
                    // the payload.
                    BelrevexHttpMethods.getInstance().payOrderRegist(mActivity, orderInfo, new ObserverOnNextAndErrorListener<Map<String, String>>() {
                        @Override
                        public void onNext(Map<String, String> argMap) {
                            String order = argMap.get("orderId");
                            LogUtil.print("order == " + order);
                            //执行google支付
                            callBackInfo = order;
                            launchPurchase();
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            Log.i("payOrderRegist", "BelrevexException == " + e.toString());
                            payCallback.onFail("BelrevexException == " + e.toString());
                        }
                    });
                }
            }
        }
    };

    // Callback when the purchase is finished
    private OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
        // Failure and payload mismatch each end in payCallback.onFail. A valid purchase of itemId
        // is consumed, and success is reported only after the server confirms it in the consume
        // listener.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                payCallback.onFail(result.getMessage());
                return;
            }
            // The payload must equal the orderId registered just before the purchase; a null
            // payload also fails.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                payCallback.onFail("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(itemId)) {
                // consume the purchased item
                Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    complain("Error consuming gas. Another async operation in progress.");
                    payCallback.onFail("consuming failed.");
                }
            }
        }
    };

    // Called when consumption is complete
    private OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
        // Handles both the purchase just made and leftover purchases consumed during the inventory
        // query. Only a successful consume is cached and reported.
        public void onConsumeFinished(final Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                //先将用户的支付信息付诸磁盘，以保证在访问playgame失败的情况下有补救的措施
                OrderManager.saveFailedOrderArgs(orderFilePath, purchase.getDeveloperPayload(), purchase.getOriginalJson(), purchase.getSignature(), failedOrder);

                //consume的成功回调即是，把该交易信息传递给服务器，由服务器接收处理后返回结果。
                try {
                    // The JSON and signature are URL-encoded as UTF-8, while the payload is sent
                    // as is. If building the request throws, it is only logged and payCallback is
                    // not called.
                    BelrevexHttpMethods.getInstance().googleSurePay(mActivity, "google", purchase.getDeveloperPayload(), URLEncoder.encode(purchase.getOriginalJson(), "UTF-8"), URLEncoder.encode(purchase.getSignature(), "UTF-8"), new ObserverOnNextAndErrorListener<String>() {
                        @Override
                        public void onNext(String message) {
                            Log.i("surepay", "result:" + message);
                            if (purchase.getSku().equals(itemId)) {
                                // Builds the key in the same payload||json||signature form that
                                // was saved, so the cached entry is matched and removed before the
                                // file is rewritten.
                                failedOrder.remove(purchase.getDeveloperPayload() + "||" + purchase.getOriginalJson() + "||" + purchase.getSignature());
                                OrderManager.saveFailedOrder(orderFilePath, failedOrder);
                                payCallback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            Log.i("surepay", "BelrevexException == " + e.toString());
                            // On a server error the entry stays in the cache file, so
                            // tryFixFailedOrder resends it on the next process call.
                            if (purchase.getSku().equals(itemId)) {
                                payCallback.onFail(e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "Notify server error." + e.getMessage());
                }
                Log.d(TAG, "Consumption successful. Provisioning.");

            } else {
                // A failed consume is only logged; payCallback is not notified here.
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Starts a purchase of itemId and reports the outcome through payCallback. Part of the work is
     * asynchronous, so the callback fires later.
     */
    public void process(Activity activity, String itemId, String callBackInfo, PayCallback payCallback) {
        mActivity = activity;
        this.itemId = itemId;
        this.callBackInfo = callBackInfo;
        this.payCallback = payCallback;

        // The cache file sits in external storage and is named per application package, so each
        // app has its own list.
        orderFilePath = Environment.getExternalStorageDirectory().getPath() + "/order_file_" + activity.getApplicationContext().getPackageName() + ".txt";
        // Must run before tryFixFailedOrder, which iterates this list.
        failedOrder = OrderManager.readFailedOrderArgs(orderFilePath);

        //先尝试绕开playgame修复历史订单
        tryFixFailedOrder();

        // Create the helper, passing it our context and the public key to verify signatures with
        if (mHelper == null) {

            mHelper = new IabHelper(activity, base64EncodedPublicKey);
            // debug logging follows the channel's debug flag
            mHelper.enableDebugLogging(BelrevexChannelInfo.getInstance().isDebug());

            // Start setup. This is  asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                        // Clearing the helper makes the next process or getProductInfo call retry
                        // setup from scratch.
                        mHelper = null;
                        payCallback.onFail(result.getMessage() + ". You should login google play application first to use google payment.");
                        return;
                    }

                    // Register for purchase-update broadcasts once setup is done.
                    mBroadcastReceiver = new IabBroadcastReceiver(GooglePay.this);
                    // Listens for the Play Store's purchase-update broadcast, which
                    // receivedBroadcast only logs.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        // Queries the inventory with a single-element list holding itemId; the
                        // result goes to mGotInventoryListener.
                        mHelper.queryInventoryAsync(true, Arrays.asList(itemId), null, mGotInventoryListener);
                    } catch (IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                        payCallback.onFail(e.getMessage());
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        payCallback.onFail(e.getMessage());
                    }
                }
            });
        } else if (mHelper.mSetupDone) {
            try {
                mHelper.queryInventoryAsync(true, Arrays.asList(itemId), null, mGotInventoryListener);
            } catch (IabAsyncInProgressException e) {
                complain("Error querying inventory. Another async operation in progress.");
                payCallback.onFail(e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
                payCallback.onFail(e.getMessage());
            }
        } else {
            // This covers a helper that exists but has not finished setup. It is dropped so the
            // next call builds a new one.
            mHelper = null;
            payCallback.onFail("mHelper not setup.");
        }
    }

    /**
     * 获取多个商品的详细信息
     */
    public void getProductInfo(final Activity activity, final List<String> productList, final ProductCallback productCallback) {
        this.productCallback = productCallback;
        this.mActivity = activity;

        // Create the helper, passing it our context and the public key to verify signatures with
        if (mHelper == null) {
            mHelper = new IabHelper(activity, base64EncodedPublicKey);
            // debug logging follows the channel's debug flag
            mHelper.enableDebugLogging(BelrevexChannelInfo.getInstance().isDebug());

            // Start setup. This is  asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                        mHelper = null;
                        productCallback.onFail(result.getMessage());
                        return;
                    }


                    // Each successful setup registers a fresh receiver on the current activity.
                    mBroadcastReceiver = new IabBroadcastReceiver(GooglePay.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        mHelper.queryInventoryAsync(true, productList, null, mProductInfoQueryListener);
                    } catch (IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                        productCallback.onFail(e.getMessage());
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                        productCallback.onFail(e.getMessage());
                    }
                }
            });
        } else if (mHelper.mSetupDone) {
            try {
                mHelper.queryInventoryAsync(true, productList, null, mProductInfoQueryListener);
            } catch (IabAsyncInProgressException e) {
                complain("Error querying inventory. Another async operation in progress.");
                productCallback.onFail(e.getMessage());
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
                productCallback.onFail(e.getMessage());
            }
        } else {
            // Drops a helper whose setup is not done; the next call starts over.
            mHelper = null;
            productCallback.onFail("mHelper not setup.");
        }
    }

    /**
     * 发起google支付
     */
    private void launchPurchase() {
        LogUtil.print("launchPurchase");
        String payload = callBackInfo;
        try {
            mHelper.launchPurchaseFlow(mActivity, itemId, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } catch (IabAsyncInProgressException e) {
            complain("Error launching purchase flow. Another async operation in progress.");
        }

    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.i(TAG, "receivedBroadcast: ");
    }

    private void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
    }

    /**
     * Checks that the developer payload of the purchase matches the order registered for it.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return payload != null && payload.equals(callBackInfo);
    }

    /**
     * The host activity must forward its result here, or the purchase listener never runs; the
     * helper decides whether the result belongs to it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Disposes the helper and clears it so a later call sets it up again, then unregisters the
     * receiver from the last activity used.
     */
    public void onDestroy() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
        if (mActivity != null && mBroadcastReceiver != null)
            mActivity.unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * 将本地缓存的未完成订单重新上报服务器，成功后从缓存中移除
     */
    private void tryFixFailedOrder() {
        // Resends each cached entry. The entry "p||{...}||s" splits into payload "p", JSON "{...}"
        // and signature "s", and a server success removes it and rewrites the file. Errors keep
        // the entry for the next process call. Any exception, such as an entry with fewer than
        // three parts, ends the pass with nothing reported to the caller.
        try {
            for (final String context : failedOrder) {
                String order[] = context.split("\\|\\|");
                BelrevexHttpMethods.getInstance().googleSurePay(mActivity, "google", order[0], URLEncoder.encode(order[1], "UTF-8"), URLEncoder.encode(order[2], "UTF-8"), new ObserverOnNextAndErrorListener<String>() {
                    @Override
                    public void onNext(String message) {
                        Log.i("surepay", "result:" + message);
                        failedOrder.remove(context);
                        OrderManager.saveFailedOrder(orderFilePath, failedOrder);
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        Log.i("surepay", "BelrevexException == " + e.toString());
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
