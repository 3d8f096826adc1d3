/*
 * Maps a process-wide style key, set through setUiType, to the drawables, colors, strings and
 * policy links that the SDK's screens use, and falls back to the default style when the key
 * matches no known value. Each public method reads the shared static key when it runs, so the key
 * must be set before views are styled. A later change only affects views styled afterwards, except
 * the policy links, which read the key again on every click. Button backgrounds are built in code
 * as rounded state lists, sized through the display metrics of the game activity held by HLSdk.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.activity.WebViewActivity;

/**
 * UI 风格相关的处理统一类
 * uiType用于区分 各渠道风格，未匹配时使用默认风格
 */

public class UISwitchUtil {

    /**
     * Shared by all callers and null until setUiType runs; a null or unknown value makes every
     * check below false, so the default branch applies.
     */
    private static String uiType;

    /**
     * The checks compare case-insensitively, so "XKC" and "xkc" select the same style.
     */
    public static void setUiType(String type) {
        uiType = type;
    }

    private static boolean isWanda() {
        return "wanda".equalsIgnoreCase(uiType);
    }

    /**
     * Only the policy text and links test this key; logos, icons, colors and names fall through to
     * the default branch for it.
     */
    private static boolean isJdy() {
        return "yzjdy".equalsIgnoreCase(uiType);
    }

    private static boolean isElink() {
        return "elink".equalsIgnoreCase(uiType);
    }

    private static boolean isSang2() {
        return "sang2".equalsIgnoreCase(uiType);
    }

    private static boolean isXuankongcheng() {
        return "xkc".equalsIgnoreCase(uiType);
    }

    /**
     * Checks run in order and the first match wins; because the keys differ, at most one branch is
     * taken.
     */
    public static void switchLogo(ImageView imageView) {
        int id = R.drawable.hl_sdk_screenshot_logo;
        if (isWanda()) {
            id = R.drawable.wd_sdk_screenshot_logo;
        } else if (isElink()) {
            id = R.drawable.el_sdk_screenshot_logo;
        } else if (isSang2()) {
            id = R.drawable.sg2_sdk_screenshot_logo;
        } else if (isXuankongcheng()) {
            id = R.drawable.xkc_sdk_screenshot_logo;
        }
        imageView.setImageResource(id);
    }

    /**
     * Sets the image as the view background rather than its source, unlike switchLogo.
     */
    public static void switchHeader(ImageView imageView) {
        int id = R.drawable.hl_selector_button_color_hl;

        if (isWanda()) {
            id = R.drawable.wd_fw_icon_default;
        } else if (isElink()) {
            id = R.drawable.hl_selector_button_color_hl;
        } else if (isSang2()) {
            id = R.drawable.sg2_fw_icon;
        } else if (isXuankongcheng()) {
            id = R.drawable.xkc_fw_icon;
        }

        imageView.setBackgroundResource(id);
    }

    /**
     * Returns a new three-element array on each call: index 0 is the resting icon, 1 the left-edge
     * icon and 2 the right-edge icon, so callers rely on these positions.
     */
    public static int[] getFloatWindowDefLeftRight() {
        int[] id = new int[3];
        if (isWanda()) {
            id[0] = R.drawable.wd_fw_icon_default;
            id[1] = R.drawable.wd_fw_icon_left;
            id[2] = R.drawable.wd_fw_icon_right;
        } else if (isElink()) {
            id[0] = R.drawable.hl_fw_icon_default;
            id[1] = R.drawable.hl_fw_icon_left;
            id[2] = R.drawable.hl_fw_icon_right;
        } else if (isSang2()) {
            id[0] = R.drawable.sg2_fw_icon_default;
            id[1] = R.drawable.sg2_fw_icon_left;
            id[2] = R.drawable.sg2_fw_icon_right;
        } else if (isXuankongcheng()) {
            id[0] = R.drawable.xkc_fw_icon_default;
            id[1] = R.drawable.xkc_fw_icon_left;
            id[2] = R.drawable.xkc_fw_icon_right;
        } else {
            id[0] = R.drawable.hl_fw_icon_default;
            id[1] = R.drawable.hl_fw_icon_left;
            id[2] = R.drawable.hl_fw_icon_right;
        }
        return id;
    }

    public static void switchFloatWindow(ImageView imageView) {
        int id = R.drawable.hl_fw_icon_default;
        if (isWanda()) {
            id = R.drawable.wd_fw_icon_default;
        } else if (isElink()) {
            id = R.drawable.hl_fw_icon_default;
        } else if (isSang2()) {
            id = R.drawable.sg2_fw_icon_default;
        } else if (isXuankongcheng()) {
            id = R.drawable.xkc_fw_icon_default;
        }
        imageView.setBackgroundResource(id);
    }

    /**
     * The default name comes from a localized string resource, while matched styles return fixed
     * lowercase names that are not localized.
     */
    public static String getCompanyName(Activity activity) {
        String name = activity.getString(R.string.hl_company_name);
        if (isWanda()) {
            name = "wanda";
        } else if (isElink()) {
            name = "elink";
        } else if (isSang2()) {
            name = "sang2";
        } else if (isXuankongcheng()) {
            name = "xuankongcheng";
        }
        return name;
    }

    /**
     * Clicks on the spans are delivered by LinkMovementMethod; without it the text would show but
     * the links would do nothing. The view is set non-clickable after the movement method is
     * installed, so only the spans react.
     */
    public static void privacyAgreement(final Activity activity, TextView tvPrivacy) {
        tvPrivacy.setText(UISwitchUtil.getClickableSpan(activity));
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setClickable(false);
    }

    /**
     * Builds "message terms privacy" joined by single spaces and marks the two link texts. For
     * example, with a 20-character message, the terms text starts at index 21 and its span ends at
     * 21 plus the terms length.
     */
    private static SpannableString getClickableSpan(final Activity activity) {
        String temp_terms = activity.getString(R.string.hl_other_text_terms_of_service);
        String temp_privacy = activity.getString(R.string.hl_other_text_terms_of_privacy);

        // Only this style swaps the link texts; every other key keeps the default resources.
        if (isJdy()) {
            temp_terms = activity.getString(R.string.hl_other_text_terms_of_service_jdy);
            temp_privacy = activity.getString(R.string.hl_other_text_terms_of_privacy_jdy);
        }

        final String terms = temp_terms;
        final String privacy = temp_privacy;

        SpannableString strAll = new SpannableString(activity.getString(R.string.hl_privacy_agreement_msg) + " " + terms + " " + privacy);

        // The URL is chosen when the link is clicked, not when the span is built, so it follows
        // the key current at click time. It reaches WebViewActivity under the "url" extra.
        View.OnClickListener termsListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://www.sdk-portal.example/?page_id=133";
                if (isWanda()) {
                    url = "http://www.game-one.example/en/service.html";
                } else if (isElink()) {
                    url = "http://www.game-two.example/termsofservice/";
                } else if (isSang2()) {
                    url = "http://www.game-portal.example/Default/Policy";
                } else if (isXuankongcheng()) {
                    url = "http://www.game-portal.example/Default/Policy";
                } else if (isJdy()){
                    url = "http://www.game-portal.example/Default/Policy";
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);

            }
        };
        View.OnClickListener privacyListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://www.sdk-portal.example/?page_id=129";
                if (isWanda()) {
                    url = "http://www.game-one.example/en/privacy.html";
                } else if (isElink()) {
                    url = "http://www.game-two.example/privacy/";
                } else if (isSang2()) {
                    url = "http://www.game-portal.example/Default/Privacy";
                } else if (isXuankongcheng()) {
                    url = "http://www.game-portal.example/Default/Privacy";
                } else if (isJdy()){
                    url = "http://www.game-portal.example/Default/Privacy";
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        };

        // indexOf finds the first occurrence, so if the message contains the same words as the
        // terms text, the span lands inside the message instead.
        int start = strAll.toString().indexOf(terms);
        int end = start + terms.length();
        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins it, while text
        // inserted at its end does not.
        strAll.setSpan(new Clickable(termsListener, activity), start,
                end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The privacy text is also searched from the start of the whole string, so the same
        // first-occurrence rule applies to it.
        start = strAll.toString().indexOf(privacy);
        end = start + privacy.length();
        strAll.setSpan(new Clickable(privacyListener, activity), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return strAll;
    }


    /**
     * Colors are ARGB with full alpha. Each button gets its own new selector, and because normal
     * and pressed use the same color, pressing shows no change. An empty argument list does
     * nothing.
     */
    public static void switchHeadBtn(Button ... btns) {
        int color = 0xFF4DC4FF;
        if (isWanda()) {
            color = 0xFF1BAFFE;

        } else if (isElink()) {
            color = 0xFF4DC4FF;
        } else if (isSang2()) {
            color = 0xFF4DC4FF;
        } else if (isXuankongcheng()) {
            color = 0xFF4DC4FF;
        }
        for (Button btn : btns) {
            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(getSelector(color, color));
            } else {
                btn.setBackgroundDrawable(getSelector(color, color));
            }
        }
    }


    /**
     * The chosen word fills the placeholder of the login-head string resource; matched styles pass
     * empty text, so only the rest of the resource text shows.
     */
    public static void switchHeadBtnText(Context context, Button btn) {
        String wd = "星游";
        if (isWanda()) {
            wd = "";

        } else if (isElink()) {
            wd = "";
        } else if (isSang2()) {
            wd = "";
        } else if (isXuankongcheng()) {
            wd = "";
        }
        String text = context.getString(R.string.hl_btn_text_login_head, wd);

        btn.setText(text);
    }

    public static void switchBtn(Button ... btns) {
        int color = 0xFF0E97DB;
        if (isWanda()) {
            color = 0xFF008CD6;

        } else if (isElink()) {
            color = 0xFF0E97DB;
        } else if (isSang2()) {
            color = 0xFF0E97DB;
        } else if (isXuankongcheng()) {
            color = 0xFF0E97DB;
        }
        for (Button btn : btns) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(getSelector(color, color));
            } else {
                btn.setBackgroundDrawable(getSelector(color, color));
            }
        }
    }

    private static StateListDrawable getSelector(int normal, int press) {
        StateListDrawable listdrawable = new StateListDrawable();
        // The pressed state must be added first: StateListDrawable uses the first matching entry,
        // and the empty state set added next matches every state.
        listdrawable.addState(new int[]{android.R.attr.state_pressed}, getDrawable(press, dipToPx(5)));
        listdrawable.addState(new int[]{}, getDrawable(normal, dipToPx(5)));
        return listdrawable;
    }

    /**
     * The radius is already in pixels, converted by the caller.
     */
    private static GradientDrawable getDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Uses the display metrics of the game activity held by HLSdk, so that activity must be
     * available when buttons are styled. The cast truncates: 5 dip at density 2.625 gives 13.125,
     * kept as 13 pixels.
     */
    private static int dipToPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                HLSdk.instance.getGameActivity().getResources().getDisplayMetrics());
    }
}
