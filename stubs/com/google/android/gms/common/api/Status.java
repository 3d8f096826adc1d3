/* Stand-in for Google Play services' Status. */
package com.google.android.gms.common.api;

/**
 * Code and message only; the real Status also holds a resolution PendingIntent.
 */
public final class Status {
    public static final Status RESULT_SUCCESS = new Status(0, null);
    public static final Status RESULT_CANCELED = new Status(16, "canceled");
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
