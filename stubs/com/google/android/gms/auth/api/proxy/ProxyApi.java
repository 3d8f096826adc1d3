/* Stand-in for Google Play services' ProxyApi, implemented by the first commit's internal zzasn. */
package com.google.android.gms.auth.api.proxy;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface ProxyApi {
    interface ProxyResult {
        Status getStatus();
    }

    PendingResult<ProxyResult> performProxyRequest(GoogleApiClient client, ProxyRequest request);
}
