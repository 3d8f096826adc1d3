/*
 * Holds SDK constants: three update-mode codes, a crash report app ID, and a default JSON config
 * string that the static initializer assembles once when the class loads, picking the API URLs by
 * the test flag.
 */
package com.belrevex.sdk.common;

/**
 * The Class Constants provides some constants.
 */
public class Constants {

    public static final int NOT_UPDATE = 1;
    public static final int TIP_UPDATE = 2;
    public static final int FORCE_UPDATE = 3;
    public static final String crashReportAppID ="YOUR_CRASH_REPORT_APP_ID";
    /** The default json config. */
    public static String defaultJsonConfig = "";
    /**
     * Read only in the static initializer, so changing it afterwards does not change the URLs.
     */
    private static boolean test=false;// 测试环境
    

    static {


        defaultJsonConfig += "{\"channelInfo\":{";
        defaultJsonConfig += "\"channel\":\"fastaccess\",";
        defaultJsonConfig += "\"id\":1,";
        // extendInfo is a string containing escaped JSON, so readers must parse it a second time.
        defaultJsonConfig += "\"extendInfo\":\"{\\\"ali_Channel\\\":\\\"alipay\\\"}\",";
        defaultJsonConfig += "\"productId\":1";
        defaultJsonConfig += "},";

        if(test){ // 测试环境
            defaultJsonConfig += "\"accessOpenApiUrl\":\"http://203.0.113.10:11116/access_open_api\",";
            defaultJsonConfig += "\"chargeOpenApiUrl\":\"http://203.0.113.10:11116/charge_open_api\"";
        } else { //正式环境
            defaultJsonConfig += "\"accessOpenApiUrl\":\"http://access.example/access_open_api\",";
            defaultJsonConfig += "\"chargeOpenApiUrl\":\"http://access.example/charge_open_api\"";
        }


        // The leading comma is needed because both URL branches end without one.
        defaultJsonConfig += ",\"productId\":1";
        defaultJsonConfig += "}";
    }
}
