package com.belrevex.overseas.sdk.service;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.service.global.BelrevexHttpMethodsGlobal;
import com.belrevex.overseas.sdk.service.oversea.BelrevexHttpMethodsOversea;

/**
 * Lazily built process-wide singleton; the implementation is chosen once from the open-API URL and
 * kept for the process lifetime.
 */
public class BelrevexHttpMethods {

    private static volatile BelrevexHttpMethodsInterface mInstance;

    public static BelrevexHttpMethodsInterface getInstance() {
        // Double-checked locking: the outer check avoids locking after creation, the inner one
        // stops two threads both constructing. The field is volatile, so no thread sees a partly
        // built instance.
        if (mInstance == null) {
            synchronized (BelrevexHttpMethods.class) {
                if (mInstance == null) {
                	// A URL with this prefix selects the global implementation; every other URL,
                	// the oversea one.
                	if(BuildPackageInfo.getInstance().getAccessOpenApiUrl().startsWith("http://access.sdkvendor.example")){
                		mInstance = new BelrevexHttpMethodsGlobal();
                	}else{
                		mInstance = new BelrevexHttpMethodsOversea();
                	}
                }
            }
        }
        return mInstance;
    }
}
