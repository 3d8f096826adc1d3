package com.belrevex.open.fastaccess.splash;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A splash image from the app's drawables.
 */
public class ResSplash extends SplashSequence.Splash {
    private final int resId;

    public ResSplash(View mainLayout, ImageView imageView, int resId) {
        super(mainLayout, imageView);
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    @Override
    protected boolean load(Context context) {
        imageView.setImageResource(resId);
        return true;
    }
}
