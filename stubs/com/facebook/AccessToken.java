/* Stand-in for the Facebook SDK's AccessToken: the local test identity's user id and token. */
package com.facebook;

public class AccessToken {
    private final String userId;
    private final String token;

    public AccessToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
