package com.belrevex.open.fastaccess.channel.callback;

/**
 * How a Facebook share ended.
 */
public interface FacebookShareCallback {
    void onSuccess(String postId);

    void onCancel();

    void onError(String message);
}
