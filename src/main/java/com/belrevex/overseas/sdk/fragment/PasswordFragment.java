/*
 * Adds a show/hide toggle to the password field of an already inflated layout; it is a plain click
 * listener rather than an Android Fragment, holding just the field, the button and the current
 * state.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.util.LogUtil;

public class PasswordFragment implements View.OnClickListener {
    private ImageButton button;
    private TextView textView;
    /**
     * false while the password is masked; each click swaps the transformation and icon, then flips
     * it.
     */
    private boolean isshow = false;

    public View onCreateView(Activity activity, View view) {

        textView =  (TextView)view.findViewById(R.id.hl_et_pwd);
        button =  (ImageButton)view.findViewById(R.id.hl_password_show);
        button.setOnClickListener(this);

        textView.setTypeface(Typeface.DEFAULT);
        textView.setTransformationMethod(new PasswordTransformationMethod());

        return view;
    }

    public void onClick(View v) {
        if (isshow == false) {
            textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            button.setImageResource(R.drawable.hl_sdk_hide);
        } else {
            textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            button.setImageResource(R.drawable.hl_sdk_seek);
        }
        isshow = !isshow;
    }

    /**
     * Wires a toggle into view and sets the hint only for a positive resId, so -1 keeps the
     * layout's hint; any exception, such as a missing view, is only logged.
     */
    public static void setHint(Activity activity, View view, int resId) {
        try {
            PasswordFragment p = new PasswordFragment();
            p.onCreateView(activity, view);
            if (resId > 0) {
                p.textView.setHint(resId);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
