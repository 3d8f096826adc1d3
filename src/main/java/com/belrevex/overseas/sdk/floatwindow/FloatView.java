/*
 * Draggable floating icon that moves its window by changing the window's LayoutParams and passing
 * them to MyWindowManager's window manager. A tap with little movement opens the menu through
 * MyWindowManager.onClick_Show. A longer drag snaps the icon to the nearer screen edge and records
 * that side in the static isRight, which FloatWindowBigView also reads. A 3-second timer, started
 * in the constructor and stopped by onDestroy, posts back to the constructing thread to restore
 * the edge image and, on the right side, to pin the window to the right edge. onDraw can overlay a
 * red dot that showOrHideRedDot switches on and off.
 */
package com.belrevex.overseas.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.belrevex.overseas.sdk.util.BelrevexUtil;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple image view for float window.
 */

@SuppressLint("ViewConstructor")
public class FloatView extends AppCompatImageView {

    /**
     * Movement in pixels below which a release counts as a click
     */
    private static final int MAX_OFFSET = 10;
    /**
     * record whether is right align
     */
    public static boolean isRight = false;
    /**
     * record the x
     */
    private float xInScreen;
    /**
     * record the y
     */
    private float yInScreen;
    /**
     * record the x
     */
    private float xDownInScreen;
    /**
     * record the y
     */
    private float yDownInScreen;
    /**
     * record the x
     */
    private float xInView;
    /**
     * record the y
     */
    private float yInView;
    /**
     * record the current resource is showing
     */
    private int currentResource;
    /**
     * record whether to show red point
     */
    private boolean showRedDot;
    /**
     * record the resource of default
     */
    private int defaultResource;
    /**
     * record the resource of left
     */
    private int leftResource;
    /**
     * record the resource of right
     */
    private int rightResource;
    /**
     * record the focused resource of right
     */
    private int focusRightResource;
    /**
     * record the focused resource of left
     */
    private int focusLeftResource;
    /**
     * Layout of the icon's window, supplied by the caller and changed in place; every position
     * change passes this same object to updateViewLayout.
     */
    private WindowManager.LayoutParams windowManagerParams;

    /**
     * record the refresh timer
     */
    private Timer timer;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so
     * RefreshTask's posted image changes run on that thread rather than on the Timer thread.
     */
    private Handler handler = new Handler();

    /**
     * The constructor
     *
     * @param context       the context
     * @param windowManagerParam window manage param
     */
    public FloatView(Activity context, WindowManager.LayoutParams windowManagerParam) {
        // initialize default resource
        super(context);
        defaultResource = Util.getResID(context, "alias_fw_icon_default", "drawable");
        focusLeftResource = Util.getResID(context, "alias_fw_icon_default", "drawable");
        focusRightResource = Util.getResID(context, "alias_fw_icon_default", "drawable");
        leftResource = Util.getResID(context, "alias_fw_icon_left", "drawable");
        rightResource = Util.getResID(context, "alias_fw_icon_right", "drawable");

        // Index 0 is the default image, 1 the left-edge image and 2 the right-edge image; both
        // focus images take the default, so a press shows the default image.
        int[] defRresIds = UISwitchUtil.getFloatWindowDefLeftRight();
        defaultResource = defRresIds[0];
        focusRightResource = defaultResource;
        focusLeftResource = defaultResource;
        leftResource = defRresIds[1];
        rightResource = defRresIds[2];

        this.windowManagerParams = windowManagerParam;

        // adjust the float window type for different sdk level.
        BelrevexUtil.setFloatViewWindowType(windowManagerParam);

        windowManagerParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL lets touches outside the icon reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input with the app.
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner,
        // which is what updateViewPosition and the edge snapping compute.
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;
        // The icon window is square, sized from FloatWindowBigView's static height; that value
        // stays 0 until a FloatWindowBigView has been constructed.
        windowManagerParams.width = FloatWindowBigView.viewHeight;
        windowManagerParams.height = FloatWindowBigView.viewHeight;
        // Because isRight is static, a new icon starts with the image for the side where the last
        // icon was snapped.
        if (isRight) {
            this.setImageResource(this.rightResource);
        } else {
            this.setImageResource(this.leftResource);
        }
        startTimer();
    }

    /**
     * Starts the timer only when none is running, so repeated calls don't stack timers; the first
     * refresh comes after 3000 ms and then every 3000 ms until onDestroy.
     */
    public void startTimer() {
        //启动定时器定时刷新图标
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 3000, 3000);
        }
    }

    /**
     * Restores the edge image after a press or drag has switched to the focus or default image;
     * the actual view work is posted through handler.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            //使用该属性在主线程中更新UI
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isRight) {
                            FloatView.this.setImageResource(rightResource);
                            // On the right side, x is set to the full screen width in pixels,
                            // pushing the window to the right edge.
                            int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                            windowManagerParams.x = windowWidth;
                            MyWindowManager.getWindowManager().updateViewLayout(FloatView.this, windowManagerParams);
                        } else {
                            FloatView.this.setImageResource(leftResource);
                        }
                    } catch (Exception e) {
                        // Failures such as updating a view that is no longer attached to the
                        // window manager are logged, so the timer keeps running.
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * Override onDraw
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showRedDot) {
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            // Example at density 2.0: diameter 6 px, margin 4 px, ajustX 10 px. For a 100 px wide
            // view the centre is x 90 by default, with y 10, and a radius of 6 px.
            int diameter = dipToPixels(3);
            int margin = dipToPixels(2);
            int ajustX = diameter + margin;
            int cx = getWidth() - ajustX;
            // With the right-edge image the dot moves to just right of centre (60 in the example
            // above), and with the left-edge image to just left of centre (40).
            if (currentResource == rightResource) {
                cx = getWidth() / 2 + ajustX;
            } else if (currentResource == leftResource) {
                cx = getWidth() / 2 - ajustX;
            }
            canvas.drawCircle(cx, ajustX, diameter, paint);
        }
    }

    /**
     * One Paint is reused for every draw; its settings are reapplied on each onDraw.
     */
    Paint paint = new Paint();

    /**
     * Only stores the flag; invalidate triggers onDraw, which draws the dot or leaves it out.
     */
    protected void showOrHideRedDot(boolean needShow) {
        this.showRedDot = needShow;
        this.invalidate();
    }

    /**
     * Records the shown resource so onDraw can place the red dot by image.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.currentResource = resId;
    }

    /**
     * Override onTouch
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // record view absolute x and y position.
        Rect localRect = new Rect();
        // The top of the visible display frame is used as the status bar height, moving raw screen
        // y into the same space as the window's y.
        this.getWindowVisibleDisplayFrame(localRect);
        int statusHeight = localRect.top;
        int mWindowWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // condition that mouse down
                this.xInView = event.getX();
                this.yInView = event.getY();

                // Copying the down point into xInScreen/yInScreen means a DOWN followed directly
                // by an UP measures zero movement and counts as a tap.
                this.xDownInScreen = event.getRawX();
                this.yDownInScreen = event.getRawY() - statusHeight;
                this.xInScreen = this.xDownInScreen;
                this.yInScreen = this.yDownInScreen;
                if (isRight) {
                    setImageResource(this.focusRightResource);
                } else {
                    setImageResource(this.focusLeftResource);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // condition that mouse move
                this.xInScreen = event.getRawX();
                this.yInScreen = event.getRawY() - statusHeight;
                // During a drag the default image shows and the window follows the finger, keeping
                // the grab offset recorded on DOWN.
                setImageResource(defaultResource);
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // condition that mouse up
                if (Math.abs(this.xDownInScreen - this.xInScreen) < MAX_OFFSET
                        && Math.abs(this.yDownInScreen - this.yInScreen) < MAX_OFFSET) {
                    // Movement under 10 px on both axes counts as a tap and only opens the menu;
                    // the icon is not snapped.
                    MyWindowManager.onClick_Show();
                } else {
                    setImageResource(defaultResource);
                    // align the border
                    float mWindowWidthCenter = (float) (mWindowWidth / 2);
                    // Snap to the nearer edge. Example: on a 1080 px screen with a 120 px icon, a
                    // release at x 600 is past 540, so the window lands at x 960 and isRight
                    // becomes true; a release at or before 540 lands at x 0.
                    if (this.xInScreen <= mWindowWidthCenter) {
                        this.xInScreen = 0 + this.xInView;
                        isRight = false;
                    } else {
                        this.xInScreen = mWindowWidth - this.windowManagerParams.width + this.xInView;
                        isRight = true;
                    }
                    updateViewPosition();
                }
                break;
        }
        // Every event is consumed, so this view keeps getting the MOVE and UP events of a gesture
        // it started.
        return true;
    }

    /**
     * Update view position
     */
    private void updateViewPosition() {
        // Subtracting the touch offset inside the view keeps the icon from jumping so its corner
        // sits under the finger.
        this.windowManagerParams.x = (int) (this.xInScreen - this.xInView);
        this.windowManagerParams.y = (int) (this.yInScreen - this.yInView);
        MyWindowManager.getWindowManager().updateViewLayout(this,
                this.windowManagerParams);
    }


    /**
     * Cancels and clears the timer, so a later startTimer can create a fresh one.
     */
    public void onDestroy() {
        //销毁关闭定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Converts dp to whole pixels with the view's display metrics, truncating any fraction.
     */
    private int dipToPixels(int dip) {
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm);
    }

}
