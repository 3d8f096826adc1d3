/*
 * Expanded floating menu inflated from a layout, with buttons for customer service, account
 * management and hiding, plus badge views beside the left and right hide buttons. The constructor
 * takes 50 dp off the container width for each hidden button and publishes the final size in
 * static viewWidth and viewHeight, which FloatView uses for its window size. Which hide button and
 * badge show follows FloatView.isRight. Red-dot visibility follows MyWindowManager.shownRedDots.
 * showOrHideRedDot also switches a customer-service badge that is built the first time it is
 * needed.
 */
package com.belrevex.overseas.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.reflection.AIHelperReflectUtil;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;
import com.belrevex.overseas.sdk.view.BadgeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Main floating window.
 */
public class FloatWindowBigView extends LinearLayout {

    /**
     * Record the width.
     */
    public static int viewWidth;

    /**
     * Record the height.
     */
    public static int viewHeight;

    /**
     * Badges on the left and right hide buttons; mainRedDotProcess makes at most one of them
     * visible.
     */
    private BadgeView badgeViewLeft;
    private BadgeView badgeViewRight;
    /**
     * Stays null until the first CustomerService showRedDot, which is why hideRedDot checks it.
     */
    private BadgeView badgeViewCustomerService;

    /**
     * The Constructor.
     *
     * @param context around window's context.
     */
    public FloatWindowBigView(Context context) {
        super(context);
        // The context must be an Activity, since every resource lookup here casts it; the layout
        // is inflated with this view as its parent.
        LayoutInflater.from(context).inflate(Util.getResID((Activity) context,
                "hl_float_window_big", "layout"), this);
        View view = findViewById(Util.getResID((Activity) context, "big_window_layout", "id"));

        View customerService = findViewById(Util.getResID((Activity) context, "hl_kefu", "id"));
        View hl_account = findViewById(Util.getResID((Activity) context, "hl_account", "id"));
        View hl_bbs = findViewById(Util.getResID((Activity) context, "hl_bbs", "id"));
        View hide = findViewById(Util.getResID((Activity) context, "hl_hide", "id"));

        // These params are changed in place by the width trimming below and only applied to the
        // view afterwards.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

        //AIHelperReflectUtil客服功能接入
        if (AIHelperReflectUtil.getInstance() != null && !TextUtils.isEmpty(BelrevexChannelInfo
                .getInstance().
                        getAIHelp_appSecret()) && !TextUtils.isEmpty(BelrevexChannelInfo.getInstance()
                .getAIHelp_domain()) && !TextUtils
                .isEmpty(BelrevexChannelInfo.getInstance().getAIHelp_appId())) {
            // Customer service shows only when the AIHelp helper instance exists and its app
            // secret, domain and app id are all non-empty.
            customerService.setVisibility(View.VISIBLE);
        } else {
            customerService.setVisibility(View.GONE);
            // Each hidden button takes 50 dp off the width. At density 2.0, a 300 px container
            // loses 100 px here and another 100 px for the forum button, ending at 100 px.
            int viewwidth = layoutParams.width;
            int updateSize = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 50f, context);
            viewwidth = viewwidth - updateSize;
            layoutParams.width = viewwidth;
        }

        //隐藏论坛
        hl_bbs.setVisibility(View.GONE);
        {
            // The forum button is always hidden, so this reduction always applies.
            int viewwidth = layoutParams.width;
            int updateSize = (int) getRawSize(TypedValue.COMPLEX_UNIT_DIP, 50f, context);
            viewwidth = viewwidth - updateSize;
            layoutParams.width = viewwidth;
        }


        view.setLayoutParams(layoutParams);
        // Published only after both reductions; FloatView reads viewHeight when it sizes its own
        // window.
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;

        View hideleft = findViewById(Util.getResID((Activity) context, "hl_hide_left", "id"));
        View hideright = findViewById(Util.getResID((Activity) context, "hl_hide_right", "id"));
        // The badges are created before switchFloatWindow and the touch listeners, and before
        // showAndHide needs them at the end of the constructor.
        badgeViewLeft = new BadgeView(context, hideleft);
        badgeViewRight = new BadgeView(context, hideright);
        UISwitchUtil.switchFloatWindow((ImageView) hideleft);
        UISwitchUtil.switchFloatWindow((ImageView) hideright);
        customerService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //AIHelperReflectUtil客服功能接入
                Map<String, String> userExtData = HLSdk.getUserExtData();
                // The game's String map is copied into a String-to-Object map for the helper. The
                // SERVER_ID value, when present, is kept as farmId; map keys are unique, so at
                // most one entry matches, and farmId stays null without one.
                HashMap<String, Object> hashMap = new HashMap<>();
                String farmId = null;
                //判断字段是否不为空，不为空则遍历
                if (userExtData != null) {
                    try {
                        if (!userExtData.isEmpty()) {
                            Set<String> keys = userExtData.keySet();
                            Iterator<String> iterator = keys.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                LogUtil.print("key= " + key + " and value= " + userExtData.get(key));
                                if (key.equals("SERVER_ID")) {
                                    farmId = userExtData.get(key);
                                }
                                //游戏hashmap为Map<String,String>类型。传递给客服平台hashmap为Map<String,Object>类型
                                hashMap.put(key, userExtData.get(key));
                            }
                        }
                    } catch (Exception e) {
                        // An exception partway through leaves hashMap with the entries copied so
                        // far, and the helper call below still runs.
                        e.printStackTrace();
                    }
                }
                if (AIHelperReflectUtil.getInstance() != null) {
                    // The user's uid is turned into a String by concatenating it with an empty
                    // string.
                    AIHelperReflectUtil.getInstance().showOPList("Elva", BelrevexChannelInfo.getInstance()
                            .getUserLoginInfo()
                            .getUser()
                            .getUsername(), BelrevexChannelInfo.getInstance().getUserLoginInfo()
                            .getUser()
                            .getUid() + "", "", farmId, "1", hashMap, 999);
                }
            }
        });
        hl_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HLSdk.getApi().accountManage();
            }
        });
        hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the client as hidden before MyWindowManager.onLogout runs.
                BelrevexChannelInfo.getInstance().setClientShow(false);
                MyWindowManager.onLogout();
            }
        });
        hl_bbs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both hide buttons share one touch listener, so either side collapses the menu.
        hideleft.setOnTouchListener(hideTouchListener);
        hideright.setOnTouchListener(hideTouchListener);
        showAndHide();
    }

    private float getRawSize(int unit, float value, Context context) {
        Resources res = context.getResources();
        return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
    }

    /**
     * Runs onClick_Hide on every touch event it receives, not only on release, and returns false
     * so the touch is not consumed and the view's own handling still runs.
     */
    OnTouchListener hideTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MyWindowManager.onClick_Hide();
            return false;
        }
    };

    OnClickListener cl = new OnClickListener() {


        @Override
        public void onClick(View v) {
            MyWindowManager.onClick_Hide();
        }
    };

    /**
     * set the show status.
     */
    public void showAndHide() {
        // Only the hide button badge on the side where FloatView is docked gets a visible parent;
        // the red-dot state is then reapplied.
        if (FloatView.isRight) {
            badgeViewLeft.setVisibilityParent(View.GONE);
            badgeViewRight.setVisibilityParent(View.VISIBLE);
        } else {
            badgeViewLeft.setVisibilityParent(View.VISIBLE);
            badgeViewRight.setVisibilityParent(View.GONE);
        }
        mainRedDotProcess();
    }

    /**
     * Shows the main red dot as the badges need it.
     */
    private void mainRedDotProcess() {
        // An empty shownRedDots set hides both badges; otherwise only the badge on the docked side
        // shows.
        if (MyWindowManager.shownRedDots.size() == 0) {
            badgeViewLeft.setVisibility(View.INVISIBLE);
            badgeViewRight.setVisibility(View.INVISIBLE);
        } else if (FloatView.isRight) {
            badgeViewRight.setVisibility(View.VISIBLE);
            badgeViewLeft.setVisibility(View.INVISIBLE);
        } else {
            badgeViewLeft.setVisibility(View.VISIBLE);
            badgeViewRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show or hide the red point.
     */
    public void showOrHideRedDot(boolean showOrHide, RedDotType type) {
        if (showOrHide) {
            showRedDot(type);
        } else {
            hideRedDot(type);
        }
    }

    private void showRedDot(RedDotType type) {
        try {
            // The main badges are refreshed first; a type other than CustomerService only triggers
            // that refresh.
            mainRedDotProcess();
            if (type == RedDotType.CustomerService) {
                if (badgeViewCustomerService == null) {
                    // Built on first use from the id_fw_kf view, then reused on later calls.
                    View customerServiceView = findViewById(Util.getResID((Activity) getContext(), "id_fw_kf",
                            "id"));
                    badgeViewCustomerService = new BadgeView(getContext(), customerServiceView);
                }
                badgeViewCustomerService.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Failures, such as a context that is not an Activity, are logged and the call returns
            // normally.
            LogUtil.e(e.getMessage(), e);
        }
    }

    private void hideRedDot(RedDotType type) {
        try {
            // Hides the customer-service badge only if it was ever built; the main badges are then
            // refreshed from shownRedDots.
            if (type == RedDotType.CustomerService) {
                if (badgeViewCustomerService != null) {
                    badgeViewCustomerService.setVisibility(View.INVISIBLE);
                }
            }
            mainRedDotProcess();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

}
