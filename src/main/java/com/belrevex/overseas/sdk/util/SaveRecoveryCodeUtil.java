/*
 * Shows a full-screen notice dialog and at once saves a PNG holding the user's recovery id and
 * recovery code. alertRecoveryCode opens the dialog and then calls saveImage without waiting for
 * user action. saveImage fills a separate layout, renders it off-screen at screen size and writes
 * it to external storage. Dismissing the dialog finishes the calling activity unless it is HLSdk's
 * game activity.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.User;

import java.io.File;
import java.io.FileOutputStream;

public class SaveRecoveryCodeUtil {
	public static void alertRecoveryCode(final Activity activity,User userLoginResponse){
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
			Util.setDialogFullScreen(alertDialog);
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (activity!=HLSdk.mGameActivity) {
						activity.finish();
					}
				}
			});
			alertDialog.setCanceledOnTouchOutside(false);
			// Content is set after show(), which replaces the AlertDialog's own layout; the commit
			// button is the only handler added here.
			alertDialog.getWindow().setContentView(R.layout.hl_alert_guest);
			Button button = (Button) alertDialog.getWindow().findViewById(R.id.hl_commit);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			// Runs right after the dialog appears, so the image exists even if the user never
			// presses commit; errors outside the file write, such as a null user, reach the outer
			// catch and are logged.
			saveImage(activity,userLoginResponse);
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
		}
	}
	
	
	private static void saveImage(Activity activity,User userLoginResponse) {
		String recoveryId = userLoginResponse.getRecovery_id();
		String recoveryCode = userLoginResponse.getRecovery_code();
		String appName =activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
		
		String noteDescStart = activity.getResources().getString(R.string.hl_note_msg_guest_recovery1,UISwitchUtil.getCompanyName(activity));
		String noteDescEnd = activity.getResources().getString(R.string.hl_note_msg_guest_recovery2);
		SpannableStringBuilder builder = new SpannableStringBuilder(noteDescStart+appName+noteDescEnd);
		ForegroundColorSpan foregroundRed = new ForegroundColorSpan(Color.RED);
		// Red covers exactly the app label, from the start text's length up to that length plus
		// the label's length.
		builder.setSpan(foregroundRed, noteDescStart.length(),noteDescStart.length()+appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		View viewSavePhoto = LayoutInflater.from(activity).inflate(R.layout.hl_recovery_code,null);
		ImageView mIdLogo = (ImageView) viewSavePhoto.findViewById(R.id.id_logo);//进行品牌切换
		UISwitchUtil.switchLogo(mIdLogo);
		((TextView)viewSavePhoto.findViewById(R.id.id_recovery_id)).setText(recoveryId);
		((TextView)viewSavePhoto.findViewById(R.id.id_recovery_code)).setText(recoveryCode);
		((TextView)viewSavePhoto.findViewById(R.id.id_note_desc)).setText(builder);
		
		// The drawing cache, plus measure and layout at the display size, let a view that is not
		// attached be captured as a bitmap.
		viewSavePhoto.setDrawingCacheEnabled(true);
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		int h = wm.getDefaultDisplay().getHeight();
  /* 将屏幕宽高转换为EXACTLY模式的测量规格 */
		int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
		/* 用该规格对布局及其子控件进行measure()，
		 * 完成后可通过getMeasuredWidth()和getMeasuredHeight()取得测量结果
		 */
		viewSavePhoto.measure(widthSpec, heightSpec);
		//layout用于设置控件的位置，4个参数分别是左、上、右、下。
		 
		viewSavePhoto.layout(0, 0, viewSavePhoto.getMeasuredWidth(), viewSavePhoto.getMeasuredHeight());
		Bitmap b = viewSavePhoto.getDrawingCache();
		String sdCardPath = Environment.getExternalStorageDirectory().getPath();
		// The note text here carries no time; only the file name records when the image was saved.
		String photoUrl = sdCardPath+"/belrevex_account_recovery_"+Util.dateFormat(""+System.currentTimeMillis(), "yyyy_MM_dd_hh:mm:ss")+".png";
		File fileImage = new File(photoUrl);
		try (FileOutputStream out = new FileOutputStream(fileImage)) {
			// The toast appears only on successful compression; open or write failures are printed
			// inside this method and never reach alertRecoveryCode's catch.
			if(b.compress(Bitmap.CompressFormat.PNG, 100,out)){
				Toast.makeText(activity, R.string.hl_toast_print_screen, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 屏幕长边与短边之比
	private static float getRate(Activity activity){
		float rate=1.f;
		try {
			int width = getDisplayMetrics(activity).widthPixels;
			int height = getDisplayMetrics(activity).heightPixels;
			// Long side over short side: 1080 x 1920 or 1920 x 1080 both give 1920 / 1080 ≈ 1.78;
			// if reading the metrics throws, 1 is returned.
			if(width > height){
				rate = 1.f * width / height;
			}else{
				rate = 1.f * height / width;
			}
		} catch (Exception e) {
		}
		return rate;
	}
	/**
	 * Each call fills a new DisplayMetrics from the activity's default display, so getRate reads
	 * the display twice.
	 */
	private static DisplayMetrics getDisplayMetrics(Activity activity){
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager() .getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics;
	}
}
