/*
 * Callback that merges incoming key/value pairs into one shared attribution map, writes that map
 * as JSON through the weakly held context, and then passes the map to AppsFlyerLib.access$3200;
 * its other method saves the map and reports an error string through AppsFlyerLib.ˋॱ.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$2 implements p.b {
    private AppsFlyerLib lib;
    private Map attributionData;
    private WeakReference contextReference;

    AppsFlyerLib$2(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.lib = appsFlyerLib;
        this.attributionData = map;
        this.contextReference = weakReference;
    }

    @Override
    public final void ˊ(Map<String, String> map) {
        // Incoming entries overwrite same-key entries. The map given to the constructor is changed
        // in place, so its owner sees the merged values.
        for (String key : map.keySet()) {
            this.attributionData.put(key, map.get(key));
        }
        saveAttribution(this.attributionData);
        AppsFlyerLib.access$3200(this.attributionData);
    }

    @Override
    public final void ॱ(String error) {
        // When AppsFlyerLib.ˋॱ is null, nothing is saved and the error string is dropped.
        if (AppsFlyerLib.ˋॱ != null) {
            saveAttribution(this.attributionData);
            AppsFlyerLib.ˋॱ.onAttributionFailure(error);
        }
    }

    // Stores the attribution data as JSON while the context is still alive
    private void saveAttribution(Map<String, String> map) {
        // Once the context has been garbage-collected the reference returns null, and nothing is
        // written and no error is raised.
        if (this.contextReference.get() != null) {
            String json = new JSONObject(map).toString();
            AppsFlyerLib.access$4300((Context) this.contextReference.get(), "deeplinkAttribution", json);
        }
    }
}
