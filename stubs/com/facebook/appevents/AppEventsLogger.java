/* Stand-in for the Facebook SDK's AppEventsLogger: logged events are written to the log. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("FacebookStub", "logEvent " + eventName);
    }

    /** The parameters are logged as JSON, numbers as numbers and text as strings. */
    public void logEvent(String eventName, Bundle parameters) {
        JSONObject json = new JSONObject();
        for (String key : parameters.keySet()) {
            try {
                json.put(key, parameters.get(key));
            } catch (JSONException e) {
                Log.w("FacebookStub", e);
            }
        }
        Log.i("FacebookStub", "logEvent " + eventName + " " + json);
    }
}
