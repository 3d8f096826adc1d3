/* Stand-in for the Facebook SDK's exception thrown before sdkInitialize. */
package com.facebook;

public class FacebookSdkNotInitializedException extends FacebookException {
    public FacebookSdkNotInitializedException(String message) {
        super(message);
    }
}
