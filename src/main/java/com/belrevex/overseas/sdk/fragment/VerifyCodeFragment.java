/*
 * Wires the verification code row of a layout: the code field, a send icon and a countdown button.
 * Tapping the icon hands the caller's VerifyCodeBtnClickListener a SendResultListener. Calling
 * onSuccess swaps the icon for a 61-second countdown, after which the icon returns. The code field
 * is kept in a static, so getVerifyCode reads whichever field was bound last.
 * setVerifyCodeBtnClickListener may also prefill a phone view before creating and wiring an
 * instance.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

public class VerifyCodeFragment {

    /**
     * 61 intervals of 1000 ms give a 61000 ms countdown.
     */
    private final int CD_TIMES = 61;
    private final int countDownInterval = 1 * 1000;
    /**
     * Static and shared by every instance; each onCreateView replaces it, and getVerifyCode needs
     * at least one onCreateView first.
     */
    private static EditText editText;
    private CountDownTimer timer;
    private VerifyCodeBtnClickListener verifyCodeBtnClickListener;

    public View onCreateView(View view) {
        editText = (EditText) view.findViewById(R.id.hl_yzm_editText);
        final ImageButton button = (ImageButton) view.findViewById(R.id.hl_send_icon);
        final Button countDownBtn = (Button) view.findViewById(R.id.hl_yzm_djs);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicks before a listener is set are ignored.
                if (verifyCodeBtnClickListener != null) {
                    verifyCodeBtnClickListener.onClick(new SendResultListener() {
                        @Override
                        public void onSuccess() {

                            onSendSuccessProcess(button, countDownBtn);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        });

        return view;
    }

    //点击发送后验证码按钮的状态处理
    private void onSendSuccessProcess(final ImageButton button, final Button countDownBtn) {

        try {
            button.setVisibility(View.GONE);
            countDownBtn.setVisibility(View.VISIBLE);

            timer = new CountDownTimer(CD_TIMES * countDownInterval, countDownInterval) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining seconds minus one are shown; for example, 60500 ms left gives
                    // 60 - 1 = "59s".
                    countDownBtn.setText((millisUntilFinished / 1000 - 1) + "s");
                }

                @Override
                public void onFinish() {
                    // When the timer ends, the send icon comes back and the countdown button is
                    // hidden.
                    button.setVisibility(View.VISIBLE);
                    countDownBtn.setVisibility(View.GONE);
                }
            }.start();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Stops the countdown so no further ticks update the buttons.
     */
    public void onDetach() {

        if (timer != null) {
            timer.cancel();
        }
    }

    public interface SendResultListener {
        void onSuccess();

        void onFail();
    }

    public interface VerifyCodeBtnClickListener {
        void onClick(SendResultListener sendResultListener);
    }

    public static void setVerifyCodeBtnClickListener(Activity activity, TextView phoneView, View view, VerifyCodeBtnClickListener verifyCodeBtnClickListener) {
        if (phoneView != null) {

            String phone = Util.readPhoneNumber(activity);
            // Only a number whose trimmed length is exactly 11 is filled in, and the untrimmed
            // string is what gets set.
            if (phone != null && phone.trim().length() == 11) {
                phoneView.setText(phone);
            }
        }

        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
        verifyCodeFragment.onCreateView(view);
        // The listener can be set after onCreateView because the click handler reads the field
        // only when tapped.
        verifyCodeFragment.verifyCodeBtnClickListener = verifyCodeBtnClickListener;
    }

    public static String getVerifyCode() {
        return editText.getText().toString();
    }
}
