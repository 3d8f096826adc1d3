/*
 * Stand-in for the Facebook SDK's ShareDialog. show() starts a share request for result from the
 * activity; the answer comes back through the registered CallbackManager: RESULT_OK gives success
 * with a post id the stand-in makes, anything else a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.UUID;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";
    public static final int SHARE_REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class
                || contentType == ShareVideoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(ACTION_SHARE).putExtra("content", content.getClass().getSimpleName());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
