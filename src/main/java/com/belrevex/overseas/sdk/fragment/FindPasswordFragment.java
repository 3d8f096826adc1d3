/*
 * Resets a forgotten password by email. The verify-code button sends a code to the typed address,
 * and submit sends the address, the code and the new password to the reset endpoint. A successful
 * reset logs in at once: a LoginInfo carrying the new password is broadcast, and the activity
 * finishes. The verify-code flow mirrors the bind screen's flow but calls getVerifyCode, and it
 * treats any successful response as sent.
 */
package com.belrevex.overseas.sdk.fragment;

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
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.Util;

public class FindPasswordFragment extends BaseFragment {
    /**
     * emailView holds the email address; passwordView holds the new password to set.
     */
    TextView emailView, passwordView;
    Button btnSubmit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.hl_fragment_find_pwd, container, false);
        initView(baseView);
        TitleFragment.setValues(mActivity, baseView);
        // The password field's hint is switched to the new-password text, and the done key on that
        // field presses submit.
        PasswordFragment.setHint(mActivity, baseView, R.string.hl_et_hint_new_pwd);
        Util.processKeyDone(passwordView, btnSubmit);
        VerifyCodeFragment.setVerifyCodeBtnClickListener(mActivity, emailView, baseView,
                new VerifyCodeFragment.VerifyCodeBtnClickListener() {
                    @Override
                    public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                        String email = emailView.getText().toString();
                        // A malformed address fails locally with onFail and a toast, and no
                        // request is made.
                        if (!Util.checkEmail(email)) {
                            //邮箱格式不正确
                            sendResultListener.onFail();
                            BelrevexToast.show(mActivity, R.string.hl_ilegal_email);
                        } else {
                            BelrevexHttpMethods.getInstance().getVerifyCode(mActivity, email, new ObserverOnNextAndErrorListener<String>() {
                                @Override
                                public void onNext(String s) {
                                    // Unlike the bind screen, any onNext counts as sent; the
                                    // response string is not inspected.
                                    sendResultListener.onSuccess();
                                    BelrevexToast.show(mActivity, R.string.hl_toast_find_pwd_get_verify_code_success);
                                }

                                @Override
                                public void onError(BelrevexException e) {
                                    //获取验证码失败
                                    sendResultListener.onFail();
                                    BelrevexToast.show(mActivity, e.getMessage());
                                }
                            });
                        }
                    }
                }
        );
        passwordView.setTypeface(Typeface.DEFAULT);
        passwordView.setTransformationMethod(new PasswordTransformationMethod());
        return baseView;
    }

    private void initView(View view) {
        emailView = (TextView) view.findViewById(R.id.hl_et_phone);
        passwordView = (TextView) view.findViewById(R.id.hl_et_pwd);
        btnSubmit = (Button) view.findViewById(R.id.hl_Submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFindPwd();
            }
        });
    }

    /**
     * The code comes from VerifyCodeFragment's static state, and RegistPhoneFragment.preCheck must
     * accept all three values before the reset request is sent.
     */
    public void doFindPwd() {
        final String email = emailView.getText().toString();
        String verifyCode = VerifyCodeFragment.getVerifyCode();
        final String password = passwordView.getText().toString();
        if (RegistPhoneFragment.preCheck(mActivity, email, password, verifyCode)) {
            BelrevexHttpMethods.getInstance().findPwd(mActivity, email, verifyCode, password, new ObserverOnNextAndErrorListener<User>() {
                @Override
                public void onNext(User user) {
                    BelrevexToast.show(getActivity(), R.string.hl_toast_find_pwd_success);
                    //直接登录，将账号信息进行存储
                    LoginInfo loginInfo = new LoginInfo(user, 0, email);
                    loginInfo.setEmail(email);
                    loginInfo.setPassword(password);
                    sendLoginSuccessBroadcast(loginInfo);
                    //关闭当前页面
                    mActivity.finish();
                }

                @Override
                public void onError(BelrevexException e) {
                    BelrevexToast.show(mActivity, e.getMessage());
                }
            });
        }
    }
}
