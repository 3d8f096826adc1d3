/*
 * Names report events by the config key each one carries, which can differ from the constant name,
 * as in ADJUST_REPORT_CURRENTLEVEL.
 */
package com.belrevex.overseas.sdk.model;

public enum EventReportType{

    ADJUST_REPORT_ENTERSERVER("ADJUST_REPORT_ENTERSERVER"),
    ADJUST_REPORT_BEGINNERGUIDE("ADJUST_REPORT_BEGINNERGUIDE"),
    ADJUST_REPORT_CURRENTLEVEL("ADJUST_REPORT_TLEVEL"),
    ADJUST_REPORT_TOPURCHASE("ADJUST_REPORT_TOPURCHASE"),
    FACEBOOK_REPORT_CURRENTLEVEL("FACEBOOK_REPORT_TLEVEL"),
    FACEBOOK_REPORT_FRISTCHARGE("FACEBOOK_REPORT_FRISTCHARGE");

    private String value;

    EventReportType(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    public boolean isFacebook(){
        // Compares the key's text before its first underscore, ignoring case:
        // "FACEBOOK_REPORT_TLEVEL" gives "FACEBOOK".
        return value.split("_")[0].equalsIgnoreCase("facebook");
    }

    public boolean isAdjust(){
        return value.split("_")[0].equalsIgnoreCase("adjust");
    }

}
