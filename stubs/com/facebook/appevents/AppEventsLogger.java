/* Stand-in for the Facebook SDK's AppEventsLogger: logged events are written to the log. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("FacebookStub", "logEvent " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("FacebookStub", "logEvent " + eventName + " " + parameters);
    }
}
