/*
 * Stand-in for Google Play services' internal proxy call that zzasn hands to the client: no proxy
 * service exists here, so the request answers with a failed status.
 */
package com.google.android.gms.internal;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

final class zzaso extends PendingResult<ProxyApi.ProxyResult> {
    zzaso(zzasn api, GoogleApiClient client, final ProxyRequest request) {
        super(new ProxyApi.ProxyResult() {
            @Override
            public Status getStatus() {
                return new Status(17, "no auth proxy for " + request.url);
            }
        });
    }
}
