/*
 * Looks up an ad-event token from a map that is loaded once from the ad_event.json asset. The
 * singleton is not the object the constructor builds: it is the object Gson parses from the asset,
 * with its adToken field filled from the JSON.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belrevex.overseas.sdk.Application.HLApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class AdEventUtil {

    private volatile static AdEventUtil mInstance;
    private Map<String,String> adToken;

    public static AdEventUtil getInstance() {
        // Double-checked locking on a volatile field. If the asset cannot be read or parsed,
        // mInstance stays null, this method returns null, and the next call tries again.
        if (mInstance == null) {
            synchronized (AdEventUtil.class) {
                if (mInstance == null) {
                    // 构造方法中会把解析出的实例赋给mInstance
                    new AdEventUtil(HLApplication.appContext);
                }
            }
        }
        return mInstance;
    }

    private AdEventUtil(Context context) {
        try{
            InputStream is = context.getAssets().open("ad_event.json");
            // The lines are joined without separators, which is harmless for JSON because line
            // breaks there are only whitespace.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String temp = null;
            while ((temp = bufferedReader.readLine()) != null) {
                sb.append(temp);
            }
            String jsonStr = sb.toString();
            is.close();
            bufferedReader.close();
            // No no-argument constructor exists, so Gson creates the parsed instance without
            // running this constructor again. The instance being built here is discarded.
            mInstance = new Gson().fromJson(jsonStr, AdEventUtil.class);
        }catch(Exception e){
            //异常吃掉
            LogUtil.e(e.getMessage(),e);
        }
    }

    /**
     * Tries the key event_key first. If it is absent, each non-empty parameter value is appended
     * in the map's iteration order; for example, pay, ok and {amount: 10} give pay_ok_10. Returns
     * null when neither key is present.
     */
    public String getToken(String arrivalEvent,String arrivalKey,Map<String, String> paramMap) {
        StringBuilder reportTypeKeyBuilder = new StringBuilder(arrivalEvent).append("_").append(arrivalKey);
        String token = null;
        if (adToken.containsKey(reportTypeKeyBuilder.toString())) {
            token = adToken.get(reportTypeKeyBuilder.toString());
        } else {
            if (paramMap != null && !paramMap.isEmpty()) {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        reportTypeKeyBuilder.append("_"+entry.getValue());
                    }
                }
            }
            token = adToken.get(reportTypeKeyBuilder.toString());
        }
        return token;
    }
}
