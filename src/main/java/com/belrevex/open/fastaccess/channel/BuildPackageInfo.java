/*
 * Serializable configuration for one build package, filled through setters: API base URLs, IDs,
 * channel info, and a locale type that isOversea checks. Derived getters combine these fields into
 * login and notify URLs, and into class names for the channel's interface implementation and
 * extended info. Channel strings that start with a digit get an underscore prefix before they are
 * used in class names or package segments, which keeps those names valid Java identifiers. The
 * setters for the access, charge and forum URLs strip one trailing slash, so the path constants,
 * which begin with '/', join without a double slash.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildPackageInfo implements Serializable {
    private static final long serialVersionUID = 7744887357656198045L;
    /**
     * getLoginValidateUrl appends this after accessOpenApiUrl and adds channelId and channel query
     * parameters without URL-encoding them.
     */
    private static String LOGIN_VALIDATE_URL_PATH = "/login/loginByChannel.hl";
    /**
     * %s receives the raw channel string, not the underscore-prefixed form.
     */
    private static String NOTIFY_URL_PATH = "/validate_%s.hl";
    private static String CHANNEL_EXTEND_INFO_ClASS_NAME = "com.belrevex.fastaccess.provider.access.channel.%sChannelInfo";
    private static String CHANNEL_INFO_ClASS_NAME = "com.belrevex.fastaccess.provider.access.channel.ChannelInfo";
    /**
     * The first %s gets the lowercased channel and the second the uppercased one; for example,
     * channel "abc" gives ...impl.abc.ABCChannelInterfaceImpl and "9g" gives
     * ...impl._9g._9GChannelInterfaceImpl.
     */
    private static String CHANNEL_INTERFACE_IMPL_ClASS_NAME = "com.belrevex.open.fastaccess.channel.impl.%s.%sChannelInterfaceImpl";
    private String accessOpenApiUrl;
    /**
     * Default host kept until setDnsHost is called; AccessHttpService resolves it for the dnsip
     * header.
     */
    private String dnsHost = "access.gamevendor.example";
    private Integer buildPackageId;
    private ChannelInfo channelInfo;
    private String channelName;
    private String chargeOpenApiUrl;
    private String community_back;
    private String community_front;
    private String customGameid;
    private String customServiceApiUrl;
    private Long developerUid;
    private String forumOpenApiUrl;
    private String localType;
    private Integer productId;
    private boolean single;
    private String statisticParas;
    private JSONObject tripartitleAccount;
    private Map<String, String> userExtData;
    private String version;

    /**
     * Throws NullPointerException if channelInfo was never set, and a null accessOpenApiUrl
     * appears as the text "null" in the result.
     */
    public String getLoginValidateUrl() {
        return this.accessOpenApiUrl + LOGIN_VALIDATE_URL_PATH + "?channelId=" + this.channelInfo.getId() + "&channel=" + this.channelInfo.getChannel();
    }

    public String getNotifyUrl() {
        return this.chargeOpenApiUrl + String.format(NOTIFY_URL_PATH, new Object[]{this.channelInfo.getChannel()});
    }

    public String getChannelInterfaceImplClassName() {
        return String.format(CHANNEL_INTERFACE_IMPL_ClASS_NAME, new Object[]{getOriginValue(this.channelInfo.getChannel()).toLowerCase(), getOriginValue(this.channelInfo.getChannel()).toUpperCase()});
    }

    public String getChannelExtenInfoClassName() {
        return String.format(CHANNEL_EXTEND_INFO_ClASS_NAME, new Object[]{getOriginValue(this.channelInfo.getChannel()).toUpperCase()});
    }

    public String getChannelInfoClassName() {
        return CHANNEL_INFO_ClASS_NAME;
    }

    public ChannelInfo getChannelInfo() {
        return this.channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * The pattern needs at least one leading digit followed by anything, so "1" and "12ab" match
     * but "a1" and "" do not; a null argument throws.
     */
    public static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]+.*");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    public String getAccessOpenApiUrl() {
        return this.accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        this.accessOpenApiUrl = removeLastSeparator(accessOpenApiUrl);
    }

    public String getDnsHost() {
        return this.dnsHost;
    }

    public void setDnsHost(String dnsHost) {
        this.dnsHost = dnsHost;
    }

    public String getChargeOpenApiUrl() {
        return this.chargeOpenApiUrl;
    }

    public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
        this.chargeOpenApiUrl = removeLastSeparator(chargeOpenApiUrl);
    }

    public String getForumOpenApiUrl() {
        return this.forumOpenApiUrl;
    }

    public void setForumOpenApiUrl(String forumOpenApiUrl) {
        this.forumOpenApiUrl = removeLastSeparator(forumOpenApiUrl);
    }

    public String getCommunity_back() {
        return this.community_back;
    }

    public void setCommunity_back(String community_back) {
        this.community_back = community_back;
    }

    public String getCommunity_front() {
        return this.community_front;
    }

    public void setCommunity_front(String community_front) {
        this.community_front = community_front;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static void main(String[] args) {
        System.out.println(isNumber("1"));
    }

    private String removeLastSeparator(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Feeds every class-name and package-channel value, but not the notify URL.
     */
    private String getOriginValue(String channel) {
        return isNumber(channel) ? "_" + channel : channel;
    }

    /**
     * For example, channel "360" yields "_360" and "Abc" yields "abc".
     */
    public String getPackageChannel() {
        return getOriginValue(getChannelInfo().getChannel()).toLowerCase();
    }

    public Integer getBuildPackageId() {
        return this.buildPackageId;
    }

    public void setBuildPackageId(Integer buildPackageId) {
        this.buildPackageId = buildPackageId;
    }

    public Integer getProductId() {
        return this.productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Long getDeveloperUid() {
        return this.developerUid;
    }

    public void setDeveloperUid(Long developerUid) {
        this.developerUid = developerUid;
    }

    public String getStatisticParas() {
        return this.statisticParas;
    }

    public void setStatisticParas(String statisticParas) {
        this.statisticParas = statisticParas;
    }

    public JSONObject getTripartitleAccount() {
        return this.tripartitleAccount;
    }

    public void setTripartitleAccount(JSONObject tripartitleAccount) {
        this.tripartitleAccount = tripartitleAccount;
    }

    public String getCustomGameid() {
        return this.customGameid;
    }

    public void setCustomGameid(String customGameid) {
        this.customGameid = customGameid;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Map<String, String> getUserExtData() {
        return this.userExtData;
    }

    public void setUserExtData(Map<String, String> userExtData) {
        this.userExtData = userExtData;
    }

    public String getCustomServiceApiUrl() {
        return this.customServiceApiUrl;
    }

    public void setCustomServiceApiUrl(String customServiceApiUrl) {
        this.customServiceApiUrl = customServiceApiUrl;
    }

    public boolean isSingle() {
        return this.single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public String getLocalType() {
        return this.localType;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    /**
     * Case-sensitive: only exactly "oversea" counts, and a null localType is treated as not
     * oversea.
     */
    public boolean isOversea() {
        return this.localType != null && this.localType.equals("oversea");
    }
}
