/*
 * Builds and holds one static set of HTTP header values that describe the device, the app and the
 * SDK build. init fills the map once per process from OpenUDID or the Android ID, the package info
 * and the BuildPackageInfo. The two put methods add advertising ids later, and getHeaders hands
 * out a copy for each request. init, the put methods and getHeaders all hold the class lock, so a
 * copy is never taken while one of them is writing the map.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.service.OpenUDID_manager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AccessHttpService {

    //http头部数据
    private static Map<String,String> headers = new HashMap<>();
    //是否已经初始化过
    private static Boolean isInit = false;


    /**
     * 初始化http头数据
     * @param context
     */
    public static synchronized void init(Context context, BuildPackageInfo info){
        if(!isInit){
            // The flag is set before any work is done. If a later step throws, further calls still
            // skip init, and the map keeps whatever was put before the failure.
            isInit = true;
            try {
                OpenUDID_manager.sync(context);
                String openudid = null;
                if(OpenUDID_manager.isInitialized()){
                    openudid = OpenUDID_manager.getOpenUDID();
                }
                // 如果openudid获取不到,再用这种方式
                if (openudid == null) {
                    // This fallback means that when OpenUDID is not initialized or gives null, the
                    // Android ID is used for device_id, udid and device_mark alike.
                    openudid = Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }

                headers.put("os", "android");
                headers.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
                headers.put("model", Build.MODEL);
                headers.put("device_id", openudid);
                headers.put("udid", openudid);
                headers.put("device_mark",Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                headers.put("client_version", ""+ getVersionCode(context));
                headers.put("sdk_version", String.valueOf(info.getVersion()));
                headers.put("channel", info.getChannel());
                headers.put("product_id", String.valueOf(info.getProductId()));
                headers.put("channel_id", String.valueOf(info.getChannelId()));
                headers.put("language", Locale.getDefault().toString());
                headers.put("region", Util.getTimeZoneID());
                // The pattern prints a literal Z followed by the numeric zone offset, such as
                // +0800, using the default zone. request_at is captured once here and is not
                // refreshed for each request.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'ZZZ");
                headers.put("request_at", df.format(new Date()));
                try {
                    // This has its own try so that a network-type failure only leaves network_type
                    // out and keeps the headers already put.
                    headers.put("network_type", APNUtil.getNetworkType(context));
                } catch (Exception e) {
                    LogUtil.e("APNUtil.getNetworkType失败," + e.getMessage());
                }
            }catch (Exception e){
                LogUtil.e("AccessHttpService初始化失败", e);
            }
        }
    }

    /**
     * 把谷歌广告id加入到头部
     * @param GoogleAdid
     */
    public static synchronized void putGoogleAdidHeader(String GoogleAdid){
        // A null or empty id leaves gps_adid unset, or at its earlier value.
        if(!TextUtils.isEmpty(GoogleAdid)){
            headers.put("gps_adid", GoogleAdid);
        }
    }

    /**
     * 把appsflyerId加入到头部
     * @param appsflyerId
     */
    public static synchronized void putAppsFlyerIdHeader(String appsflyerId){
        // Unlike gps_adid, an empty id still writes this header, using the value unknown, which
        // replaces any earlier id.
        if(!TextUtils.isEmpty(appsflyerId)){
            headers.put("appsflyer_id", appsflyerId);
        }else{
            headers.put("appsflyer_id", "unknown");
        }
    }

    /**
     * 获取app的版本号
     * @param context
     * @return
     */
    public static String getVersionCode(Context context) {
        // Returns the app's versionName, or unknown when the package lookup throws
        // NameNotFoundException.
        String versionRelease = "unknown";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfor = null;
        try {
            packageInfor = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionRelease = packageInfor.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionRelease ;
    }

    /**
     * 获取UDID方法
     * @return
     */
    public static String getUDID(){
        // Returns null until init has put the udid header.
        return headers.get("udid");
    }


    /**
     * 获取imei
     * @return
     */
    public static String getIMEI(){
        return headers.get("imei");
    }

    /**
     * 获取http头数据
     * @return
     */
    public static synchronized Map<String,String> getHeaders() {
        return new HashMap<String, String>(headers);//返回的是复制一份的新的HashMap对象，这样外部对返回的HashMap对象操作，就不会对SDK内部产生影响
    }
}
