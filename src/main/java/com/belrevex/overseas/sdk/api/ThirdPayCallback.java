package com.belrevex.overseas.sdk.api;

/**
 * Event identifier for checking if supporting costcard pay
 */
public interface ThirdPayCallback {

    /**
     * Call back,if is true support shortterm and cashcard;if false not support shortterm and cashcard
     */
    void result(boolean isSupport);
}
