/*
 * Lists the two event report channels, each with a lowercase name.
 */
package com.belrevex.overseas.sdk.model;

public enum EventReportChannel {

    ADJUST("adjust"),
    FACEBOOK("facebook");

    private String channelName;

    EventReportChannel(String channelName){
        this.channelName = channelName;
    }

}
