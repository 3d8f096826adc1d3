/*
 * Runs an email registration screen with an email field, a verification code and a password.
 * Tapping the send icon checks the email and asks BelrevexHttpMethods for a registration code.
 * Submitting checks all three inputs with preCheck and then calls registerByCode. On success it
 * broadcasts the login, stores the account and fills the email into an unset bind record before
 * closing the activity. Whether the bind button or the register button is shown depends on the
 * device account's bind state, but both lead to doRegist.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Map;

public class RegistPhoneFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Although its view id refers to a phone, this field holds the email that is validated and
     * sent to the server.
     */
    TextView emailView;
    TextView tvPwd;
    Button btnBindAccount;
    Button btnRegist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_regist_phone, container, false);
        initView(view);

        TitleFragment.setValues(mActivity, view);
        PasswordFragment.setHint(mActivity, view, -1);
        // Only one of the two buttons is visible at a time. The password field is paired through
        // Util.processKeyDone with whichever one is shown.
        if (BelrevexChannelInfo.getInstance().isCurrentDeviceAccountAndNotBind()) {
            btnBindAccount.setVisibility(View.VISIBLE);
            btnRegist.setVisibility(View.GONE);
            Util.processKeyDone(tvPwd, btnBindAccount);
        } else {
            btnBindAccount.setVisibility(View.GONE);
            btnRegist.setVisibility(View.VISIBLE);
            Util.processKeyDone(tvPwd, btnRegist);
        }

        UISwitchUtil.privacyAgreement(mActivity, (TextView) view.findViewById(R.id.hl_pwd_btn010));

        // The email field is passed in as the phone view, so VerifyCodeFragment may prefill it
        // with an 11-character phone number read from the device.
        VerifyCodeFragment.setVerifyCodeBtnClickListener(mActivity, emailView, view,
                new VerifyCodeFragment.VerifyCodeBtnClickListener() {

                    @Override
                    public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                        String email = emailView.getText().toString();
                        // An invalid email fails the send at once, so no code request goes out and
                        // the countdown does not start.
                        if (!Util.checkEmail(email)) {
                            sendResultListener.onFail();
                            BelrevexToast.show(mActivity, R.string.hl_ilegal_email);
                        } else {
                            BelrevexHttpMethods.getInstance().getRegistVerifyCode(mActivity, email, new ObserverOnNextAndErrorListener<Map<String, Object>>() {
                                @Override
                                public void onNext(Map<String, Object> userResult) {
                                    // Success requires a non-null map whose "code" value is 0. Any
                                    // other code calls onFail without a toast, leaving the send
                                    // icon usable.
                                    if (userResult != null && ((Double) userResult.get("code")).doubleValue() == 0.0) {
                                        sendResultListener.onSuccess();
                                        BelrevexToast.show(mActivity, R.string.hl_toast_regist_get_verify_code_success);
                                    } else {
                                        sendResultListener.onFail();
                                    }
                                }

                                @Override
                                public void onError(BelrevexException e) {
                                    sendResultListener.onFail();
                                    // Network or server errors fail the send and show the
                                    // exception's message.
                                    BelrevexToast.show(mActivity, e.getMessage());
                                }
                            });
                        }

                    }
                });



        // The typeface is set explicitly and the characters are masked, so the password keeps the
        // default font while hidden.
        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {

        emailView = (TextView) view.findViewById(R.id.hl_et_phone);
        tvPwd = (TextView) view.findViewById(R.id.hl_et_pwd);
        btnBindAccount = (Button) view.findViewById(R.id.hl_Bind_account);
        btnRegist = (Button) view.findViewById(R.id.hl_Submit);

        // These listeners are attached to the same views held in btnRegist and btnBindAccount,
        // found again by id.
        view.findViewById(R.id.hl_Submit).setOnClickListener(this);
        view.findViewById(R.id.hl_Bind_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Both buttons run the same registration; only their visibility differs.
        if (v.getId() == R.id.hl_Submit) {
            doRegist();
        } else if (v.getId() == R.id.hl_Bind_account) {
            doRegist();
        }
    }

    /**
     * Reads the three inputs, stops if preCheck shows an error, and otherwise registers by code.
     */
    public void doRegist() {
        final String email = emailView.getText().toString();
        // The code comes from the static edit text last bound by VerifyCodeFragment, which
        // onCreateView sets up before any click can arrive.
        final String code = VerifyCodeFragment.getVerifyCode();
        final String password = tvPwd.getText().toString();

        if (!preCheck(mActivity, email, password, code)) {
            return;
        }

        BelrevexHttpMethods.getInstance().registerByCode(mActivity, email, code, password, new ObserverOnNextAndErrorListener<User>() {
            @Override
            public void onNext(User user) {
                LoginInfo loginInfo = new LoginInfo(user, 0, email);
                loginInfo.setEmail(email);
                loginInfo.setPassword(password);
                // The login broadcast is sent before the new account is saved locally.
                sendLoginSuccessBroadcast(loginInfo);
                //把游客信息移除之后存入到本地
                AccountManager.removeGuestRecoveryAndStoreNew(user.getUid(), email, password, LoginTypeConstants.belrevex);
                // The bind record's email is filled only when the server returned a device id and
                // the record has neither username nor email, so an existing binding is never
                // overwritten.
                if (user.getDevice_id() != null) {
                    if (BelrevexChannelInfo.getInstance().getBindLoginInfo().getUsername() == null && BelrevexChannelInfo.getInstance().getBindLoginInfo().getEmail() == null) {
                        BelrevexChannelInfo.getInstance().getBindLoginInfo().setEmail(email);
                    }
                }
                mActivity.finish();
            }

            // Registration errors are not handled here, so the screen simply stays open.
            @Override
            public void onError(BelrevexException e) {
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast: email, then a code of
     * exactly 4 or 6 characters, then the password. For example, a valid email with code "12345"
     * shows the illegal-code toast and returns false. A null code fails the same way. True is
     * returned only when checkPasswordAndToast accepts the password.
     */
    public static boolean preCheck(Activity activity, String email, String password, String code) {
        if (!Util.checkEmail(email)) {
            BelrevexToast.show(activity, R.string.hl_ilegal_email);
        } else if (code != null && (code.length() == 4 || code.length() == 6)) {
            return BelrevexCheckUtil.checkPasswordAndToast(activity, password);
        } else {
            BelrevexToast.show(activity, R.string.hl_ilegal_verify_code);
        }
        return false;
    }
}
