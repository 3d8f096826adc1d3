/*
 * Shows a full-screen dialog with a newly created account, its password and today's date, and lets
 * the user save a PNG of those details. alertAndSave builds the dialog, and its screenshot button
 * calls saveImage. saveImage inflates a separate layout that is never attached to a window,
 * measures and lays it out at screen size, reads its drawing cache as a bitmap and writes it to
 * external storage. Closing the dialog finishes the calling activity unless that activity is the
 * game activity held in HLSdk.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;

import java.io.File;
import java.io.FileOutputStream;

public class SaveAccountInfoUtil {
    public static void alertAndSave(final Activity activity, final String account, final String password) {
        // Nothing is shown when the current login info exists and reports a bound phone.
        if (BelrevexChannelInfo.getInstance().getUserLoginInfo() != null && BelrevexChannelInfo.getInstance().getUserLoginInfo().isBindPhone()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
        final AlertDialog alertDialog = builder.create();
        // show() creates the dialog window first, so the later setContentView call on that window
        // replaces the AlertDialog's default content.
        alertDialog.show();
        Util.setDialogFullScreen(alertDialog);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancel from either button also ends here, because cancelling a dialog dismisses
                // it.
                if (activity != HLSdk.mGameActivity) {
                    activity.finish();
                }
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.hl_alert_regist_success);

        ImageView mIdLogo = (ImageView) window.findViewById(R.id.id_logo);//进行品牌切换
        UISwitchUtil.switchLogo(mIdLogo);

        View mSwitchAccount = window.findViewById(R.id.hl_sdk_switch);
        // The switch control and the first close control stay in the layout but hidden, leaving
        // Close2 and the screenshot button as the visible ways to leave.
        mSwitchAccount.setVisibility(View.INVISIBLE);
        View mClose = window.findViewById(R.id.Hl_Sdk_Close);
        mClose.setVisibility(View.INVISIBLE);
        View mClose2 = window.findViewById(R.id.Hl_Sdk_Close2);
        mClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        ((TextView)window.findViewById(Util.getResID(activity, "hl_account", "id"))).setText(account);
        ((TextView)window.findViewById(Util.getResID(activity, "hl_pwd", "id"))).setText(password);
        ((TextView)window.findViewById(Util.getResID(activity, "hl_opp_time", "id"))).setText(Util.dateFormat(""+System.currentTimeMillis(), "yyyy-MM-dd"));
        Button screentShotButton = (Button) window.findViewById(Util.getResID(activity, "hl_screen_shot", "id"));
        screentShotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is saved synchronously on the UI thread before the dialog is
                // cancelled.
                saveImage(activity,account,password);
                alertDialog.cancel();
            }
        });
    }

    private static void saveImage(Activity activity,String account,String password) {
        String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();

        String curTime = Util.dateFormat("" + System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        String noteDescStart = activity.getString(R.string.hl_note_msg_account_recovery1,UISwitchUtil.getCompanyName(activity));
        String noteDescEnd = activity.getString(R.string.hl_note_msg_account_recovery2)+""+curTime;

        SpannableStringBuilder builder = new SpannableStringBuilder(noteDescStart + appName + noteDescEnd);
        ForegroundColorSpan foregroundRed = new ForegroundColorSpan(Color.RED);
        // Only the app label turns red: with a 2-char start and the label "Game", the span covers
        // indices 2 to 6, exclusive at both ends.
        builder.setSpan(foregroundRed, noteDescStart.length(), noteDescStart.length() + appName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        View viewSavePhoto = LayoutInflater.from(activity).inflate(R.layout.hl_alert_recovery_account,null);

        ImageView mIdLogo = (ImageView) viewSavePhoto.findViewById(R.id.id_logo);//进行品牌切换
        UISwitchUtil.switchLogo(mIdLogo);

        ((TextView)viewSavePhoto.findViewById(R.id.id_recovery_id)).setText(account);
        ((TextView)viewSavePhoto.findViewById(R.id.id_recovery_code)).setText(password);
        ((TextView)viewSavePhoto.findViewById(R.id.id_note_desc)).setText(builder);

        // Enabling the drawing cache is what lets getDrawingCache below return a bitmap of the
        // laid-out view.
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
        // The bitmap is taken after layout, so its size is the measured screen size.
        Bitmap b = viewSavePhoto.getDrawingCache();
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        // The file name carries the current time formatted by Util.dateFormat, and the file sits
        // directly in the external storage root.
        String photoUrl = sdCardPath+"/belrevex_account_message_"+Util.dateFormat(System.currentTimeMillis()+"", "yyyy_MM_dd_hh:mm:ss")+".png";
        File fileImage = new File(photoUrl);
        try (FileOutputStream out = new FileOutputStream(fileImage)) {
            // The toast appears only when compress returns true; an exception while opening or
            // writing is printed, and try-with-resources still closes the stream.
            if(b.compress(Bitmap.CompressFormat.PNG, 100,out)){
                Toast.makeText(activity, activity.getResources().getString(R.string.hl_toast_print_screen), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
