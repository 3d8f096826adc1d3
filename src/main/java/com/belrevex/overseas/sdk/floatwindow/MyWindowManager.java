/*
 * Keeps one app-wide floating widget on screen over the game, as either a small FloatView or a
 * larger FloatWindowBigView. Both are added to one shared WindowManager, and all state lives in
 * static fields. init may first ask for overlay permission, then stores the context and window
 * manager and adds the small view. onClick_Show and onClick_Hide swap the two views. onPause and
 * onResume remove and re-add whichever view isShowBig selects, while isShowFloatWindow keeps
 * repeated calls from removing or adding twice. onLogout clears the references so that the next
 * init builds new views.
 */
package com.belrevex.overseas.sdk.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.util.BelrevexUtil;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.HashSet;
import java.util.Set;

/**
 * 处理FloatView和FloatWindowBigView的关系，包括点击‘收回’、‘更多’各种button
 */

public class MyWindowManager {

    /**
     * Red-dot types that are currently switched on, kept so the state is not lost when the views
     * are rebuilt. Because it is a set, adding the same type twice has no effect, and onLogout
     * clears it.
     */
    protected static Set<RedDotType> shownRedDots = new HashSet<>();

    private static Context context;
    private static WindowManager windowManager;

    /**
     * Handed to the FloatView constructor and reused for each addView of the small view, so the
     * small view's position is read from here.
     */
    private static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /**
     * Filled once in createFloatWindow; only x and y are recomputed each time the big view opens.
     */
    private static WindowManager.LayoutParams bigWindowParams = new WindowManager.LayoutParams();

    private static FloatView floatView = null;
    private static FloatWindowBigView bigWindow = null;


    private static boolean isShowFloatWindow = false;//当前是否正在显示浮窗
    private static boolean isShowBig = false;//当前是显示FloatView还是BigWindow

    /**
     * The notice dialog appears only on API 23+, while overlay permission is missing and no notice
     * status has been stored. "Go" opens the system overlay settings for this package. "Don't
     * remind" stores "1", so later calls skip the dialog. "Next time" does nothing, so the dialog
     * shows again on the next init. The window is created straight away without waiting for the
     * dialog.
     */
    public static void init(Context context, WindowManager windowManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context) && TextUtils.isEmpty(Util.getShowFloatViewPermissionNoticeStatus(context))) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(R.string.hl_floatview_permission_notice_dialog_msg);
                dialog.setPositiveButton(R.string.hl_floatview_permission_notice_dialog_go, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        HLSdk.mGameActivity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                    }
                });
                dialog.setNeutralButton(R.string.hl_floatview_permission_notice_dialog_nonext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Util.setShowFloatViewPermissionNotice(context, "1");
                    }
                });

                dialog.setNegativeButton(R.string.hl_floatview_permission_notice_dialog_next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                AlertDialog dialogBuilder = dialog.create();
                dialogBuilder.show();
                Util.setDialogFullScreen(dialogBuilder);
            }
        }
        MyWindowManager.context = context;

        // Only the first manager is kept. onLogout sets it back to null, so the next init takes
        // the new one.
        if (MyWindowManager.windowManager == null) {
            MyWindowManager.windowManager = windowManager;
        }

        createFloatWindow(context);
    }


    /**
     * Request code sent with the overlay-settings intent, so the game activity can recognise the
     * result.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 4123;

    public void requestDrawOverLays(Activity mActivity) {
    }

    /**
     * onPause runs first, while the references are still set, so it can remove whichever view is
     * attached. Then everything is dropped so the next init builds fresh views.
     */
    public static void onLogout() {
        onPause();

        isShowBig = false;

        windowManager = null;
        floatView = null;
        bigWindow = null;
        shownRedDots.clear();
        FloatView.isRight = false;
    }

    public static WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * On a repeat init with the views still alive, only the small view's timer restarts. Otherwise
     * both views are built and only the small one is added. The context must be an Activity: a
     * ClassCastException, like any other failure here, is only logged. FLAG_NOT_TOUCH_MODAL lets
     * touches outside the big view reach the game.
     */
    private static void createFloatWindow(Context context) {
        try {
            if (floatView != null) {
                floatView.startTimer();
            } else {
                bigWindow = new FloatWindowBigView(context);

                bigWindowParams.x = 0;
                bigWindowParams.y = 0;
                BelrevexUtil.setFloatViewWindowType(bigWindowParams);
                bigWindowParams.format = PixelFormat.RGBA_8888;
                bigWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigWindowParams.width = FloatWindowBigView.viewWidth;
                bigWindowParams.height = FloatWindowBigView.viewHeight;

                floatView = new FloatView((Activity) context, windowParams);

                windowManager.addView(floatView, windowParams);
                isShowFloatWindow = true;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Places the big view next to the small view's x. Example: small x=900, viewHeight=150,
     * viewWidth=600 gives 900+150-600=450. A small view at x=0 keeps the big one at 0.
     */
    private static void createBigWindow() {
        try {
            if (bigWindow != null) {

                bigWindow.showAndHide();

                bigWindowParams.x = windowParams.x == 0 ? 0 : windowParams.x + FloatWindowBigView.viewHeight - FloatWindowBigView.viewWidth;
                bigWindowParams.y = windowParams.y;

                // isAttachedToWindow exists from API 19. There it chooses update instead of a
                // second addView, which would throw. Older versions always add.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (!bigWindow.isAttachedToWindow()) {
                        windowManager.addView(bigWindow, bigWindowParams);
                    } else {
                        windowManager.updateViewLayout(bigWindow, bigWindowParams);
                    }
                } else {
                    windowManager.addView(bigWindow, bigWindowParams);
                }

            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * The flag is set before the views are swapped, so later onPause and onResume act on the big
     * view. Any failure is logged, and the flag stays set.
     */
    public static void onClick_Show() {
        try {
            floatView.onDestroy();
            isShowBig = true;
            windowManager.removeView(floatView);
            createBigWindow();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Does nothing unless the big view is showing. The small view's timer restarts before the view
     * is re-added.
     */
    public static void onClick_Hide() {
        try {
            if (isShowBig) {
                isShowBig = false;
                floatView.startTimer();
                windowManager.removeView(bigWindow);
                windowManager.addView(floatView, windowParams);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Guarded by isShowFloatWindow, so a second pause without a resume does nothing. It also does
     * nothing after onLogout, because windowManager is then null.
     */
    public static void onPause() {
        try {
            if (null != windowManager && isShowFloatWindow) {
                isShowFloatWindow = false;
                if (isShowBig) {
                    windowManager.removeView(bigWindow);
                } else {
                    floatView.onDestroy();
                    windowManager.removeView(floatView);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Mirrors onPause. The guard keeps a second resume from adding the same view twice.
     */
    public static void onResume() {
        try {
            if (null != windowManager && !isShowFloatWindow) {
                isShowFloatWindow = true;
                if (isShowBig) {
                    windowManager.addView(bigWindow, bigWindowParams);
                } else {
                    floatView.startTimer();
                    windowManager.addView(floatView, windowParams);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Only stops the small view. It removes no view from the window manager.
     */
    public static void onDestroy() {
        if (null != floatView) {
            floatView.onDestroy();
        }
    }

    /**
     * The set is updated before the views are touched. So before init or after logout, the
     * NullPointerException from the null views is logged, but the state is still recorded.
     */
    public static void showOrHideRedDot(boolean showOrHide, RedDotType redDotView) {
        try {
            if (showOrHide) {
                shownRedDots.add(redDotView);
            } else {
                shownRedDots.remove(redDotView);
            }

            bigWindow.showOrHideRedDot(showOrHide, redDotView);
            floatView.showOrHideRedDot(showOrHide);

        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

}
