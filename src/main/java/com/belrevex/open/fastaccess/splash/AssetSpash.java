package com.belrevex.open.fastaccess.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * A splash image read from the app's assets.
 */
public class AssetSpash extends SplashSequence.Splash {
    private final String assetPath;

    public AssetSpash(View mainLayout, ImageView imageView, String assetPath) {
        super(mainLayout, imageView);
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    @Override
    protected boolean load(Context context) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            imageView.setImageBitmap(bitmap);
            return bitmap != null;
        } catch (Exception e) {
            Log.e("XM", "cannot load splash " + assetPath, e);
            return false;
        }
    }
}
