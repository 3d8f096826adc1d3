/*
 * Callback used to report that a progress display was cancelled.
 */
package com.belrevex.overseas.sdk.service.base;

public interface ProgressCancelListener {
    void onCancelProgress();
}
