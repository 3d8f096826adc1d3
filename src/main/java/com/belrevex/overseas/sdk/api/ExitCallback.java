package com.belrevex.overseas.sdk.api;

/**
 * For game exit notification
 */
public interface ExitCallback {

    /**
     * Called when the exit flow finishes and the game may close.
     */
    void onExitSuccess();

}
