/*
 * Wraps the Facebook SDK share dialog so a caller can post a link, a bitmap image or a local video
 * and learn the outcome through one FacebookShareCallback. getInstance keeps one helper bound to
 * the Activity of the latest call. Each helper creates its CallbackManager and ShareDialog once
 * and registers one listener, which forwards success, cancel and error to whichever callback the
 * latest share method stored. The hosting Activity must forward its activity results to
 * onActivityResult here, because that is how the CallbackManager hands the dialog's outcome to the
 * listener.
 */
package com.belrevex.overseas.sdk.module.facebookshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;

/**
 * facebook分享工具类
 */

public class FacebookHelper {

    /**
     * A single shared instance, created lazily and made again when another Activity is passed, so
     * its share dialog is bound to the Activity of the latest call.
     */
    private static FacebookHelper mInstance;
    private Activity activity;
    private CallbackManager callbackManagerInstance;
    private ShareDialog shareDialog;
    /**
     * Each share call replaces this field, so once a later call overwrites an earlier callback,
     * the earlier one receives nothing.
     */
    private FacebookShareCallback facebookShareCallback;

    /**
     * Activities are compared by reference. The same Activity keeps the instance and its stored
     * callback, while another Activity gets a fresh helper, dialog and CallbackManager. The method
     * is synchronized so two threads cannot replace the instance at once.
     */
    public static synchronized FacebookHelper getInstance(Activity activity){
        if (mInstance == null || mInstance.activity != activity){
            mInstance = new FacebookHelper(activity);

        }
        return mInstance;
    }

    private FacebookHelper(Activity activity){
        this.activity = activity;
        callbackManagerInstance = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        // Each branch checks for a null callback, so a result that arrives with no stored callback
        // is ignored rather than throwing.
        shareDialog.registerCallback(callbackManagerInstance, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                if(facebookShareCallback != null){
                    facebookShareCallback.onSuccess(result.getPostId());
                }
            }

            @Override
            public void onCancel() {
                if(facebookShareCallback != null){
                    facebookShareCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (facebookShareCallback != null){
                    // Only the exception's message is passed on, and that message may be null.
                    facebookShareCallback.onError(error.getMessage());
                }
            }
        });
    }

    /**
     * Hands every result to the CallbackManager, which routes the share dialog's result to the
     * listener registered in the constructor.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManagerInstance.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享链接
     */
    public void shareLink(String url, FacebookShareCallback callback) {
        // The callback is stored before the check so the listener, which reads this field, reports
        // this dialog's outcome to it. The image and video methods follow the same order.
        this.facebookShareCallback = callback;
        // If the dialog cannot show this content type, no dialog opens and the error goes straight
        // to the given callback. That callback must not be null, because it is called directly
        // here.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(linkContent);
        } else {
            callback.onError("Dialog can't show.");
        }
    }

    /**
     * 分享图片
     */
    public void shareImage(Bitmap bitmap, FacebookShareCallback callback) {
        this.facebookShareCallback = callback;
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            // The bitmap is wrapped as a single photo, and the content holds only that one photo.
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        } else {
            callback.onError("Dialog can't show.");
        }
    }

    /**
     * 分享视频，视频地址要在本地存在uri "file://sdcard/*\/movie.mp4"
     */
    public void shareVideo(Uri videoFileUri, FacebookShareCallback callback) {
        this.facebookShareCallback = callback;
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            // The URI goes in as a local file URL, so it must point to a file on the device rather
            // than a web address.
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(videoFileUri)
                    .build();
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .build();
            shareDialog.show(content);
        } else {
            callback.onError("Dialog can't show.");
        }
    }
}
