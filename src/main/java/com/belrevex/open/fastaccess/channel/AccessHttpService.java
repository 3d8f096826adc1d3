/*
 * Static HTTP front end that builds one shared header map of device, app and build-package
 * details, then hands a copy of it to the synchronous HttpService or the AsyncHttpService on each
 * GET or POST. init must run before any request, because it creates both services and they stay
 * null until then. Every write to the map happens inside a synchronized static method, and
 * getHeaders copies the map under the same class lock. The dnsip header is filled in later by a
 * background thread that resolves the configured host, and per-call additions such as clientTime
 * go only into the copies.
 */
package com.belrevex.open.fastaccess.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belrevex.overseas.sdk.util.APNUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpService;
import com.belrevex.open.fastaccess.channel.util.Loadding;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.belrevex.overseas.sdk.service.OpenUDID_manager;

public class AccessHttpService {
    private static final String DEFAULT_DEVICE_ID = "unknow";
    static final int REQ_READ_PHONE_PERMISSION_CODE = 1118;
    private static AsyncHttpService asyncHttpService;
    /**
     * Offset subtracted from the current time to give the clientTime header; while it is 0 or
     * negative no clientTime is sent.
     */
    private static long differTime = 0;
    private static Map<String, String> headers = new HashMap();
    private static HttpService httpService;
    /**
     * Set before any setup work, so a second init call is ignored even when the first one threw
     * partway through.
     */
    private static Boolean isInit = Boolean.valueOf(false);
    // The access host whose address goes in the "dnsip" header
    private static String dnsHost;

    public static synchronized void init(Context context, BuildPackageInfo buildPackageInfo, int readTimeout, int connectTimeCount, int triedCount) {
        if (!isInit.booleanValue()) {
            isInit = Boolean.valueOf(true);
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                httpService = new HttpService(readTimeout, connectTimeCount, triedCount);
                asyncHttpService = new AsyncHttpService(readTimeout, connectTimeCount, triedCount);
                OpenUDID_manager.sync(context);
                String udid = null;
                if (OpenUDID_manager.isInitialized()) {
                    udid = OpenUDID_manager.getOpenUDID();
                }
                // Falls back to the Settings.Secure android_id when the OpenUDID manager is not
                // initialized or returns null.
                if (udid == null) {
                    udid = Settings.Secure.getString(context.getContentResolver(), "android_id");
                }
                // getVersionCode returns the package versionName, for example "1.2.0", or "unknow"
                // when the package is not found.
                headers.put("clientVersion", "" + getVersionCode(context));
                headers.put("udid", udid);
                // The cast requires the context passed to init to be an Activity; otherwise the
                // exception is caught at the end of init and none of the later headers are set.
                String imei = getDeviceId((Activity) context, buildPackageInfo);
                LogUtil.d("udid=" + udid + ",imei=" + imei);
                headers.put("imei", imei);
                headers.put("channel", buildPackageInfo.getChannelInfo().getChannel());
                headers.put("developerUid", String.valueOf(buildPackageInfo.getDeveloperUid()));
                headers.put("productId", String.valueOf(buildPackageInfo.getProductId()));
                headers.put("channelId", String.valueOf(buildPackageInfo.getChannelInfo().getId()));
                headers.put("os", "android");
                headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
                headers.put("model", Build.MODEL);
                headers.put("version", String.valueOf(buildPackageInfo.getVersion()));
                headers.put("packageId", String.valueOf(buildPackageInfo.getBuildPackageId()));
                // URL-encoded so that operator names containing spaces or non-ASCII characters fit
                // in a header value; for example, a space becomes '+'.
                headers.put("operator", URLEncoder.encode(tm.getNetworkOperatorName(), "UTF-8"));
                // Generated once, in the single effective init call, so every later request
                // carries the same value.
                headers.put("runtimeId", UUID.randomUUID().toString());
                // Default locale language; putLanguageHeader at the end of init replaces it when a
                // saved hl_language preference exists.
                headers.put("Accept-Language", Locale.getDefault().getLanguage());
                headers.put("isRoot", "" + SysUtil.isRootSystem());
                headers.put("isEmulator", "" + SysUtil.isEmulatorBYLightSensor(context));
                // A failure here is only logged, so the remaining headers are still set and
                // networkType is simply absent.
                try {
                    headers.put("networkType", APNUtil.getNetworkType(context));
                } catch (Exception e) {
                    Log.w("fastaccess", "APNUtil.getNetworkType失败," + e.getMessage());
                }
                headers.put("extra", getExtra((Activity) context));
                dnsHost = buildPackageInfo.getDnsHost();
                // The lookup runs on its own thread, so requests sent right after init can go out
                // before dnsip is present.
                setDnsIp();
                putLanguageHeader(context);
            } catch (Exception e2) {
                Log.e("fastaccess", "AccessHttpService初始化失败", e2);
            }
        }
    }

    /**
     * Synchronized because the resolver thread calls it while request threads may be copying the
     * map.
     */
    private static synchronized void setDnsIp(String dnsIp) {
        headers.put("dnsip", dnsIp);
    }

    // Resolves the access host off the calling thread
    private static void setDnsIp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccessHttpService.setDnsIp(AccessHttpService.getIpByDomain(dnsHost));
            }
        }).start();
    }

    private static void putLanguageHeader(Context ctx) {
        String hlglanguage = PreferencesUtils.getString(ctx, "hl_language");
        // Only a non-empty saved value overrides the locale language set earlier.
        if (!Strings.isNullOrEmpty(hlglanguage)) {
            putLanguageHeader(hlglanguage);
        }
    }

    private static synchronized void putLanguageHeader(String hlglanguage) {
        headers.put("Accept-Language", hlglanguage);
    }

    private static String getIpByDomain(String domainName) {
        // Stays empty when resolution fails, so the dnsip header is then set to an empty value
        // rather than left out.
        String ip = "";
        try {
            ip = InetAddress.getByName(domainName).getHostAddress();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return ip;
    }

    @SuppressLint({"MissingPermission"})
    public static String getDeviceId(Activity ctx, BuildPackageInfo buildPackageInfo) {
        // For oversea packages the imei slot gets the current udid header, which in init is the
        // OpenUDID or android_id stored just before.
        if (buildPackageInfo.isOversea()) {
            return getUDID();
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String aDeviceId = "unknow";
        try {
            // Any exception, such as a SecurityException when the phone permission is missing,
            // yields "unknow"; a null from getDeviceId is returned unchanged.
            return tm.getDeviceId();
        } catch (Exception e) {
            return aDeviceId;
        }
    }

    /**
     * Replaces udid and imei only where they currently hold "unknow", so headers that already hold
     * real values keep them when this is called again.
     */
    public static synchronized void setDeviceId(Activity ctx, BuildPackageInfo buildPackageInfo) {
        String deviceId = getDeviceId(ctx, buildPackageInfo);
        if ("unknow".equals(getUDID())) {
            headers.put("udid", deviceId);
        }
        if ("unknow".equals(getIMEI())) {
            headers.put("imei", deviceId);
        }
    }

    private static String getExtra(Activity ctx) {
        StringBuilder sb = new StringBuilder();
        // Produces one comma-separated string such as
        // "phone_ratio:<r>,phone_mem:<m>,phone_cpu:<c>,phone_maxdisk:<d>", using the first element
        // of the memory info array.
        sb.append("phone_ratio:").append(SysUtil.getRatio(ctx)).append(",");
        sb.append("phone_mem:").append(SysUtil.getMemoryInfo(ctx)[0]).append(",");
        sb.append("phone_cpu:").append(SysUtil.getCpuInfo()).append(",");
        sb.append("phone_maxdisk:").append(SysUtil.getSDCardMemory(ctx, 0));
        return sb.toString();
    }

    public static String getVersionCode(Context context) {
        String versionCode = "unknow";
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return versionCode;
        }
    }

    public static String getUDID() {
        return headers.get("udid");
    }

    public static String getIMEI() {
        return headers.get("imei");
    }

    public static synchronized Map<String, String> getHeaders() {
        // Callers get a copy they can add per-request entries to without changing the shared map.
        return new HashMap(headers);
    }

    public static String doGet(String url) {
        return httpService.doGet(url, addClientTime2Headers());
    }

    public static String doGet(HttpService httpService, String url) {
        return httpService.doGet(url, addClientTime2Headers());
    }

    public static void doAsyncGet(String url, Loadding pd, AsyncHttpResponse asyncHttpResponse) {
        asyncHttpService.doGet(url, null, addClientTime2Headers(), pd, asyncHttpResponse);
    }

    /**
     * Only values are encoded with Uri.encode, and pairs are joined with '&'; for example, {a="1
     * 2"} becomes "a=1%202". Keys go in raw, the order follows the map's iteration order, and an
     * empty map yields an empty query string.
     */
    public static void doAsyncGet(String url, Map<String, String> params, Loadding pd, AsyncHttpResponse asyncHttpResponse) {
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (postData.length() != 0) {
                postData.append("&");
            }
            postData.append(p.getKey()).append("=").append(Uri.encode(p.getValue()));
        }
        asyncHttpService.doGet(url, postData.toString(), addClientTime2Headers(), pd, asyncHttpResponse);
    }

    public static String doGet(String url, Map<String, String> extraHeaders) {
        return httpService.doGet(url, merge(extraHeaders));
    }

    public static String doGet(String url, Map<String, String> params, Map<String, String> extraHeaders) {
        return httpService.doGet(url, params, merge(extraHeaders));
    }

    /**
     * Adds the shared headers into the caller's own map, so that map is modified and common
     * headers override caller headers with the same name; a null argument is replaced by a fresh
     * map.
     */
    private static Map<String, String> merge(Map<String, String> extraHeaders) {
        if (extraHeaders == null) {
            extraHeaders = new HashMap();
        }
        extraHeaders.putAll(addClientTime2Headers());
        return extraHeaders;
    }

    public static String doPost(String url, String postData, Map<String, String> extraHeaders) {
        return httpService.doPost(url, postData, merge(extraHeaders));
    }

    public static String doPost(String url, Map<String, String> params, Map<String, String> extraHeaders) {
        return httpService.doPost(url, params, merge(extraHeaders));
    }

    public static String doPost(String url, String postData) {
        return httpService.doPost(url, postData, addClientTime2Headers());
    }

    public static String doPost(String url, Map<String, String> params) {
        return httpService.doPost(url, params, addClientTime2Headers());
    }

    private static Map<String, String> addClientTime2Headers() {
        Map<String, String> headers = getHeaders();
        // clientTime is the current time minus differTime in milliseconds; with differTime 1000
        // and a current time of 5000 it would be "4000".
        if (differTime > 0) {
            headers.put("clientTime", "" + (System.currentTimeMillis() - differTime));
        }
        return headers;
    }
}
