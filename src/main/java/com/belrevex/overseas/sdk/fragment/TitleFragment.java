/*
 * Wires the title bar inside a layout the caller already inflated; it is a plain helper, not an
 * Android fragment. setValues creates an instance, binds the logo, both close buttons and the
 * switch button in onCreateView, then applies the listeners. onCreateView has to run first,
 * because setSwitchBtnClickListener uses the switchBtn it assigns. A close tap with no listener
 * calls removeFragment on the host BaseActivity. The switch button shows only when a switch
 * listener is given.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.util.UISwitchUtil;

public class TitleFragment {

    private View switchBtn;
    private BaseActivity baseActivity;
    private CloseBtnClickListener closeBtnClickListener;
    private SwitchBtnClickListener switchBtnClickListener;

    public TitleFragment(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * A null listener hides the switch button but keeps its space in the layout.
     */
    public void setSwitchBtnClickListener(SwitchBtnClickListener switchBtnClickListener) {
        if (switchBtnClickListener == null) {
            switchBtn.setVisibility(View.INVISIBLE);
        } else {
            switchBtn.setVisibility(View.VISIBLE);
        }
        this.switchBtnClickListener = switchBtnClickListener;
    }

    public void setCloseBtnClickListener(CloseBtnClickListener closeBtnClickListener) {
        this.closeBtnClickListener = closeBtnClickListener;
    }

    public View onCreateView(View view) {
        ImageView logo = ((ImageView) view.findViewById(R.id.id_logo));
        UISwitchUtil.switchLogo(logo);
        // Both close buttons share one listener; the second starts hidden.
        view.findViewById(R.id.Hl_Sdk_Close).setOnClickListener(closeListener);
        View closeBtn = view.findViewById(R.id.Hl_Sdk_Close2);
        closeBtn.setOnClickListener(closeListener);
        closeBtn.setVisibility(View.GONE);

        switchBtn = view.findViewById(R.id.hl_sdk_switch);
        // The switch button starts invisible, and setSwitchBtnClickListener sets its final
        // visibility.
        switchBtn.setVisibility(View.INVISIBLE);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchBtnClickListener != null) {
                    switchBtnClickListener.onClick();
                }
            }
        });

        return view;
    }

    /**
     * The listener field is read at click time, so a close listener set after onCreateView still
     * takes effect.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (closeBtnClickListener == null) {
                baseActivity.removeFragment();
            } else {
                closeBtnClickListener.onClick();
            }
        }
    };

    public interface SwitchBtnClickListener {
        void onClick();
    }

    public interface CloseBtnClickListener {
        void onClick();
    }

    public static void setValues(Activity activity, View parentView, CloseBtnClickListener closeBtnClickListener, SwitchBtnClickListener switchBtnClickListener) {
        // The activity must be a BaseActivity or this cast throws.
        BaseActivity baseActivity = (BaseActivity) activity;
        TitleFragment titleFragment = new TitleFragment(baseActivity);
        titleFragment.onCreateView(parentView);
        titleFragment.setCloseBtnClickListener(closeBtnClickListener);
        titleFragment.setSwitchBtnClickListener(switchBtnClickListener);
    }


    /**
     * The overloads pass null for any listener not given, which means default close behaviour and
     * a hidden switch button.
     */
    public static void setValues(Activity activity, View parentView, CloseBtnClickListener closeBtnClickListener) {
        setValues(activity, parentView, closeBtnClickListener, null);
    }

    public static void setValues(Activity activity, View parentView, SwitchBtnClickListener switchBtnClickListener) {
        setValues(activity, parentView, null, switchBtnClickListener);
    }

    public static void setValues(Activity activity, View parentView) {
        setValues(activity, parentView, null, null);
    }
}
