package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belrevex.overseas.sdk.model.EventReportType;
import com.belrevex.overseas.sdk.model.PayType;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The core interface of all the channel must implement.
 */
public interface IHLSdk {

    /**
     * Send report data
     *
     * @param eventType {@link EventReportType} for all event type refer to
     * @param data      Report data map
     */
    @Deprecated
    void reportData(EventReportType eventType, TreeMap<String, String> data);

    /**
     * Report data to BI
     *
     * @param event Event id and name
     * @param data  Data map
     */
    void reportData(String event, TreeMap<String, String> data);

    /**
     * Do pay task.
     *
     * @param activity    Activity
     * @param productId   Product ID
     * @param productName Product name
     * @param totalFee    Price
     * @param platformId  Platform ID
     * @param cExtra      Custom extra
     * @param callback    Pay callback
     */
    void pay(Activity activity, String productId, String productName, Long totalFee, String platformId,
             String cExtra, PayCallback callback);

    /**
     * Do pay task.
     *
     * @param activity    Activity
     * @param productId   Product ID
     * @param productName Product name
     * @param totalFee    Price
     * @param platformId  Platform ID
     * @param cExtra      Custom extra
     * @param payType     {@link PayType} payType
     * @param ifConfirm   ifConfirm
     * @param callback    Pay callback
     */
    void pay(Activity activity, String productId, String productName, Long totalFee, String platformId,
             String cExtra, PayType payType, boolean ifConfirm, PayCallback callback);

    /**
     * Do pay task.
     *
     * @param activity       Activity
     * @param productId      Product ID
     * @param productName    Product name
     * @param totalFee       Price
     * @param platformId     Platform ID
     * @param cExtra         Custom extra
     * @param payType        {@link PayType} payType
     * @param ifConfirm      ifConfirm
     * @param payServiceName payServiceName
     * @param callback       Pay callback
     */
    void pay(Activity activity, String productId, String productName, Long totalFee, String platformId,
             String cExtra, PayType payType, boolean ifConfirm, String payServiceName, PayCallback callback);

    /**
     * Query product information.
     *
     * @param activity   Activity
     * @param productIds productIds
     * @param callback   Product callback
     */
    void productInfo(Activity activity, List<String> productIds, ProductCallback callback);

    /**
     * Normal login
     *
     * @param activity Activity
     */
    void login(Activity activity);

    /**
     * Normal logout
     *
     * @param activity Activity
     */
    void logout(Activity activity);

    /**
     * User data collection
     *
     * @param activity activity
     * @param dataMap  dataMap
     */
    void setUserExtData(Activity activity, Map<String, String> dataMap);

    /**
     * Normal exit
     *
     * @param activity Activity
     */
    void exit(Activity activity, ExitCallback callback);

    /**
     * Normal pause
     *
     * @param activity Activity
     */
    void onPause(Context activity);

    /**
     * Normal resume
     *
     * @param activity Activity
     */
    void onResume(Context activity);

    /**
     * Normal finish
     *
     * @param activity Activity
     */
    void onDestroy(Context activity);

    /**
     * Normal onActivityResult
     *
     * @param activity    Activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Share a video through Facebook.
     *
     * @param uri      Uri of the movie source
     * @param callback Result callback
     */
    void FacebookShareVideo(Uri uri, FacebookShareCallback callback);

    /**
     * Share an image through Facebook.
     *
     * @param bitmap   Image
     * @param callback Result callback
     */
    void FacebookShareImage(Bitmap bitmap, FacebookShareCallback callback);

    /**
     * Share a link through Facebook.
     *
     * @param url      Url link
     * @param callback Result callback
     */
    void FacebookShareLink(String url, FacebookShareCallback callback);

    /**
     * Entrance to account maintenance page.
     */
    void accountManage();

    /**
     * Send BI data.
     */
    void sendBIData(final Context context, final String type, final String data, final SendBICallback callback);


    /**
     * Judge whether support cashcard pay
     */
    void supportThirdPayShorttermOrCashcard(final Context activity, ThirdPayCallback callback);
}
