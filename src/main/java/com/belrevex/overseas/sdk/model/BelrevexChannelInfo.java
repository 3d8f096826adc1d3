package com.belrevex.overseas.sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's init data for this channel (switches, third-party keys, pay channels, the device's
 * bound account) plus the session state: the logged-in user and whether the float button is
 * allowed. init() keeps the answer as the process-wide instance.
 */
public class BelrevexChannelInfo {
    private static BelrevexChannelInfo instance;

    private boolean debug;
    private String uitype;
    private String clientIp;
    private String biGameId;
    private boolean showFloatWindow;
    private boolean clientShow = true;
    private boolean showFBLogin;
    private boolean showGoogleLogin;
    private String fbAppId;
    private String fbAppSecret;
    private String fbRedirectUrl;
    private String AIHelp_appSecret;
    private String AIHelp_domain;
    private String AIHelp_appId;
    private boolean useThirdPay;
    private boolean useGooglePay;
    private boolean useMolPay;
    private boolean useBluePay;
    private boolean useCodaPay;
    private boolean useMycard;
    private boolean useXsolla;
    private List<String> webPayRedirectURLs = new ArrayList<>();
    private ThirdPayConfig thirdPayConfig = new ThirdPayConfig();
    /** The e-mail or account name bound to this device's account, if any. */
    private User bindLoginInfo = new User();
    /** This device's trial account. */
    private DeviceInfo deviceInfo = new DeviceInfo();
    private String currentDeviceBindAccount;
    private LoginInfo userLoginInfo;

    public static void init(BelrevexChannelInfo info) {
        instance = info;
    }

    public static BelrevexChannelInfo getInstance() {
        return instance;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getUitype() {
        return uitype;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getBiGameId() {
        return biGameId;
    }

    public boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public boolean isClientShow() {
        return clientShow;
    }

    public void setClientShow(boolean clientShow) {
        this.clientShow = clientShow;
    }

    public boolean isShowFBLogin() {
        return showFBLogin;
    }

    public boolean isShowGoogleLogin() {
        return showGoogleLogin;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public String getFbAppSecret() {
        return fbAppSecret;
    }

    public String getFbRedirectUrl() {
        return fbRedirectUrl;
    }

    public String getAIHelp_appSecret() {
        return AIHelp_appSecret;
    }

    public String getAIHelp_domain() {
        return AIHelp_domain;
    }

    public String getAIHelp_appId() {
        return AIHelp_appId;
    }

    public boolean isUseThirdPay() {
        return useThirdPay;
    }

    public boolean isUseGooglePay() {
        return useGooglePay;
    }

    public boolean isUseMolPay() {
        return useMolPay;
    }

    public boolean isUseBluePay() {
        return useBluePay;
    }

    public boolean isUseCodaPay() {
        return useCodaPay;
    }

    public boolean isUseMycard() {
        return useMycard;
    }

    public boolean isUseXsolla() {
        return useXsolla;
    }

    public List<String> getWebPayRedirectURLs() {
        return webPayRedirectURLs;
    }

    public ThirdPayConfig getThirdPayConfig() {
        return thirdPayConfig;
    }

    public User getBindLoginInfo() {
        return bindLoginInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getCurrentDeviceBindAccount() {
        return currentDeviceBindAccount;
    }

    /** This device has a trial account that no e-mail or account name is bound to yet. */
    public boolean isCurrentDeviceAccountAndNotBind() {
        return deviceInfo != null && !TextUtils.isEmpty(deviceInfo.uid) && bindLoginInfo != null
                && bindLoginInfo.getUsername() == null && bindLoginInfo.getEmail() == null;
    }

    public LoginInfo getUserLoginInfo() {
        return userLoginInfo;
    }

    public void setUserLoginInfo(LoginInfo userLoginInfo) {
        this.userLoginInfo = userLoginInfo;
    }

    @Override
    public String toString() {
        return "BelrevexChannelInfo{debug=" + debug + ", uitype=" + uitype + ", showFloatWindow=" + showFloatWindow
                + ", useThirdPay=" + useThirdPay + ", currentDeviceBindAccount=" + currentDeviceBindAccount + "}";
    }

    /** The device's trial account as the server knows it. */
    public static class DeviceInfo {
        private String uid;
        private String device_id;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }

    /**
     * Time zones in which each pay channel is offered, keyed by channel ("google", "mol",
     * "bluepay", "coda", "mycard", "xsolla"); a channel with no list is offered everywhere.
     */
    public static class ThirdPayConfig {
        private Map<String, List<String>> showTimeZones;

        private boolean isShowIn(String channel, String timeZoneId) {
            List<String> zones = showTimeZones == null ? null : showTimeZones.get(channel);
            return zones == null || zones.isEmpty() || zones.contains(timeZoneId);
        }

        public boolean isShowGooglePayInTimeZone(String timeZoneId) {
            return isShowIn("google", timeZoneId);
        }

        public boolean isShowMOLInTimeZone(String timeZoneId) {
            return isShowIn("mol", timeZoneId);
        }

        public boolean isShowBluePayInTimeZone(String timeZoneId) {
            return isShowIn("bluepay", timeZoneId);
        }

        public boolean isShowCodaPayInTimeZone(String timeZoneId) {
            return isShowIn("coda", timeZoneId);
        }

        public boolean isShowMycardPayInTimeZone(String timeZoneId) {
            return isShowIn("mycard", timeZoneId);
        }

        public boolean isShowXsollaInTimeZone(String timeZoneId) {
            return isShowIn("xsolla", timeZoneId);
        }
    }
}
