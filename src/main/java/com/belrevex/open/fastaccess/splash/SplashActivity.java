/*
 * Shows a fullscreen sequence of splash images and finishes with RESULT_OK once the sequence ends.
 * initView builds an invisible full-size layout holding one image view. addSplash then fills the
 * shared SplashSequence with asset images for the orientation, followed by numbered drawables.
 * onResume plays that sequence, and its finish callback calls onSplashStop. Subclasses must call
 * initView themselves after onCreate, since onCreate here never does.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Arrays;

public abstract class SplashActivity extends Activity {
	public static final String BACKGROUNDCOLOR_KEY = "backgroundColor";
	public static final String ORIENTATION_KEY = "orientationKey";

	private SplashSequence sequence = new SplashSequence();

	public SplashActivity() {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must run before any setContentView, which initView performs later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void initView() {
		Window w = getWindow();
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout mainLayout = new RelativeLayout(this);
		mainLayout.setBackgroundColor(getBackgroundColor());
		mainLayout.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainLayout.addView(imageView, imageViewParams);

		// Defaults to landscape when the launching intent carries no orientation extra.
		boolean landscape = getIntent().getBooleanExtra(ORIENTATION_KEY, true);
		addSplash(landscape, mainLayout, imageView);
		setContentView(mainLayout, mainLayoutParams);
	}


	protected void addSplash(boolean landscape, View mainLayout, ImageView imageView) {
		String prefix = "hl_splash_images";

		if (landscape) {
			prefix = prefix + "/landscape";
		} else {
			prefix = prefix + "/portrait";
		}

		// Starts empty so a failed asset listing still leaves a valid array, and the loop below
		// falls through to drawables only.
		String[] assetPaths = new String[0];
		try {
			assetPaths = getAssets().list(prefix);
		} catch (IOException e) {
			Log.e("XM", "load assets splash error", e);
		}
		Log.d("XM", "assetsPaths size " + assetPaths.length);
		// Plays assets in name order; the sort is lexicographic, so "10.png" comes before "2.png".
		Arrays.sort(assetPaths);
		for (String path : assetPaths) {
			Log.d("XM", "assets splash " + path);
		}
		String resPrefix = "hl_splash_image_";
		// Asset images come first, then numbered drawables until one is missing
		for (int i = 0; ; i++) {

			if (i < assetPaths.length) {
				sequence.addSplash(new AssetSpash(mainLayout, imageView, prefix + "/" + assetPaths[i]));
			} else {
				// The index continues past the asset count: with 3 assets the first drawable
				// looked up is hl_splash_image_3. getIdentifier returns 0 when that name is
				// absent, which ends the loop.
				int id = getResources().getIdentifier(resPrefix + i, "drawable", getPackageName());
				if (id == 0) {
					break;
				} else {
					sequence.addSplash(new ResSplash(mainLayout, imageView, id));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("XM", "onresume");
		sequence.play(this, new SplashListener() {
			@Override
			public void onFinish() {
				SplashActivity.this.onSplashStop();
			}
		});
	}

	/**
	 * Left empty so the back key cannot leave the splash before the sequence finishes.
	 */
	@Override
	public void onBackPressed() {

	}

	public int getBackgroundColor() {
		return Color.WHITE;
	}

	public void onSplashStop() {
		Log.d("fastaccess_XM", "AccessSplashActivity: onSplashStop");
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	public SplashSequence getSequence() {
		return sequence;
	}

}
