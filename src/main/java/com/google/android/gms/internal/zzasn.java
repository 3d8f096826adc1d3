/*
 * Implements ProxyApi by passing the client and the request to zzbo.zzu, wrapping both with this
 * instance in a zzaso, handing that to the client's zze, and returning its PendingResult.
 */
package com.google.android.gms.internal;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class zzasn implements ProxyApi {
    @Override
    public final PendingResult<ProxyResult> performProxyRequest(GoogleApiClient client, ProxyRequest request) {
        com.google.android.gms.common.internal.zzbo.zzu(client);
        com.google.android.gms.common.internal.zzbo.zzu(request);
        return client.zze(new zzaso(this, client, request));
    }
}
