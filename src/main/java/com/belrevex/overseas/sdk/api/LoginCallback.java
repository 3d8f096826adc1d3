package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.User;

/**
 * For login process call back.
 */
public interface LoginCallback {

    /**
     * Login successfully
     *
     * @param data User information
     */
    void onLoginSuccess(User data);

    /**
     * Login failed
     *
     * @param message Error code
     */
    void onLoginFailed(String message);

    /**
     * Logout
     */
    void onLogout();
}
