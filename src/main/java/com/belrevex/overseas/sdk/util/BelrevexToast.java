/*
 * Displays short messages in two ways. The first is an overlay built from a platform toast's view,
 * added straight to the WindowManager and removed by a Timer after 2 or 3.5 seconds. The second is
 * a styled platform toast placed near the top of the content area. The window manager, overlay
 * view, timer and shown flag are static, so every instance shares one overlay, and each new
 * instance replaces the previous view and timer. makeText is the only caller of the private
 * constructor, which in turn calls setParams.
 */
package com.belrevex.overseas.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class BelrevexToast {
	/**
	 * Used as showTime: false removes the overlay after 2000 ms, true after 3500 ms.
	 */
	public static final boolean LENGTH_SHORT = false;
	public static final boolean LENGTH_LONG = true;
	
	private WindowManager.LayoutParams mParams;
	private static WindowManager mWdm;
	private boolean mShowTime;
	private static LinearLayout mToastView;
	/**
	 * Set when the overlay is added and cleared by the scheduled removal or by cancel; while it is
	 * set, makeText drops new messages.
	 */
	private static boolean mIsShow;
	private static Timer mTimer;
	
	@SuppressLint("ShowToast")
	private BelrevexToast(Context context, String message, boolean showTime) {
		this.mShowTime = showTime;
		mIsShow = false;
		mWdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mToastView = (LinearLayout) Toast.makeText(context, message, Toast.LENGTH_SHORT).getView();
		mToastView.setBackgroundResource(R.drawable.hl_toast_shape_corner_rectangle);
		TextView mTextView = ((TextView) mToastView.getChildAt(0));
		mTextView.setTextColor(context.getResources()
							.getColor(android.R.color.black));
		// Cancelling the old timer discards any removal still pending for an earlier overlay
		// before a fresh timer takes its place.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		setParams(context);
	}
	
	private void setParams(Context context) {
		mParams = new WindowManager.LayoutParams();
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.format = PixelFormat.TRANSLUCENT;
		// The cast needs an Activity context; with any other Context the ClassCastException
		// reaches the catch in makeText and nothing is shown.
		mParams.windowAnimations = Util.getResID((Activity) context, "hl_anim_view", "style");
		BelrevexUtil.setFloatViewWindowType(mParams);
		// Not touchable and not focusable let touches and key input pass to the window underneath.
		mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.gravity = Gravity.CENTER_HORIZONTAL;
 	}
	
	public static void makeText(Context context, String message, boolean showTime) {
		if ( !mIsShow) {
			try {
				new BelrevexToast(context, message, showTime).show((Activity) context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void show(final Activity context) {
		if ( !mIsShow) {
			mWdm.addView(mToastView, mParams);
			mIsShow = true;
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// The TimerTask runs on the timer's background thread, so removal is posted to
					// the UI thread that added the view.
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								mIsShow = false;
								mWdm.removeView(mToastView);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
				}
			}, mShowTime ? 3500 : 2000 );
		}
		
	}
	
	public static void cancel() {
		try {
			mWdm.removeView(mToastView);
			if (mTimer != null) {
				mTimer.cancel();
			}
			mIsShow = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	public static void show(Context context,int msgResid){
		show(context,context.getResources().getString(msgResid));
	}


	public static void show(Context context,String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		try {
			// The y offset is minus half the height of the content's first child plus 80; a 1600
			// px child gives -800 + 80 = -720, which shifts the centred toast upward.
			toast.setGravity(Gravity.CENTER, 0, - (((ViewGroup) ((Activity)context).getWindow().
					getDecorView().findViewById(android.R.id.content)).getChildAt(0).getHeight() / 2) + 80);
			LinearLayout mToastView = (LinearLayout) toast.getView();
			mToastView.setBackgroundResource(Util.getResID((Activity) context, "hl_toast_shape_corner_rectangle", "drawable"));
			TextView mTextView = ((TextView) mToastView.getChildAt(0));
			mTextView.setTextColor(context.getResources()
					.getColor(android.R.color.black));
			mTextView.setShadowLayer(0, 0, 0, 0);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		toast.show();
	}
}
