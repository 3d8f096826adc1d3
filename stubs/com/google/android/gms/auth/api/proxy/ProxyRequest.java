/* Stand-in for Google Play services' ProxyRequest: an HTTP request sent through the auth proxy. */
package com.google.android.gms.auth.api.proxy;

public class ProxyRequest {
    public final String url;

    public ProxyRequest(String url) {
        this.url = url;
    }
}
