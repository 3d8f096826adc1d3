/*
 * Lets a signed-in account attach an email address: the player requests a verification code, then
 * submits the email, the code and a password to the bind endpoint. onCreateView sets up the title
 * bar and hides the password row when the login type does not need binding. It also routes the
 * verify-code button through a local email check before asking the server for a code. doBind reads
 * the code from VerifyCodeFragment, picks the typed or the stored password, and validates with
 * RegistPhoneFragment.preCheck. On success it copies the email into the shared login info, closes
 * the screen and rewrites the stored guest credentials. The isAuto argument, set through
 * getFragment, decides both the title switch button and how the screen closes.
 */
package com.belrevex.overseas.sdk.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.Util;

import java.util.Map;

/**
 * 游客账户可以绑定手机号
 */
public class BindPhoneFragment extends BaseFragment {
    /**
     * Bundle key for the flag that shows the title switch button and makes a successful bind
     * finish the whole activity instead of only removing this fragment.
     */
    private static final String SHOW_SWITCH_BTN = "isAuto";
    TextView tvEmail, tvVerifyCode, tvPwd;
    Button btnBind;

    /**
     * onCreateView and the bind callback both read this flag from getArguments(), so the fragment
     * expects the Bundle attached here.
     */
    public static BaseFragment getFragment(boolean showSwitchBtn) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_SWITCH_BTN, showSwitchBtn);
        BaseFragment fragment = new BindPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_bind_phone, container, false);
        initView(view);
        PasswordFragment.setHint(mActivity, view, -1);
        boolean isAuto = getArguments().getBoolean(SHOW_SWITCH_BTN, false);
        //是否显示自动登录的切换按钮
        if (isAuto) {
            // With the flag set, pressing the switch button opens the bind-account screen with
            // the flag still true, and the switch icon is replaced with the user drawable.
            TitleFragment.setValues(mActivity, view, new TitleFragment.SwitchBtnClickListener() {
                @Override
                public void onClick() {
                    addFragment(BindAccountFragment.getFragment(true));
                }
            });
            ((ImageView) view.findViewById(R.id.hl_sdk_switch)).setImageResource(R.drawable.hl_sdk_user);
        } else {
            TitleFragment.setValues(mActivity, view);
        }
        // The keyboard's done action presses the bind button from the last visible input: the
        // password field when the login type needs binding or no password is saved for the account,
        // otherwise the code field, with the password row removed from the layout.
        TextView doneTextView;
        //需要绑定时才需要输入密码
        if (LoginTypeConstants.isNeedBind(AccountManager.getLoginType()) || TextUtils.isEmpty(AccountManager.getPassWordByUid(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid()))) {
            doneTextView = tvPwd;
        } else {
            doneTextView = tvVerifyCode;
            view.findViewById(R.id.id_fragment_password).setVisibility(View.GONE);
        }
        Util.processKeyDone(doneTextView, btnBind);
        // A malformed address reports onFail
        // to sendResultListener and shows a toast without sending any request.
        VerifyCodeFragment.setVerifyCodeBtnClickListener(mActivity, tvEmail, view,
                new VerifyCodeFragment.VerifyCodeBtnClickListener() {
                    @Override
                    public void onClick(final VerifyCodeFragment.SendResultListener sendResultListener) {
                        String email = tvEmail.getText().toString();
                        if (!Util.checkEmail(email)) {
                            //邮箱格式不正确
                            sendResultListener.onFail();
                            BelrevexToast.show(mActivity, R.string.hl_ilegal_email);
                        } else {
                            BelrevexHttpMethods.getInstance().getBindVerifyCode(mActivity, email, new ObserverOnNextAndErrorListener<Map<String, Object>>() {
                                @Override
                                public void onNext(Map<String, Object> stringObjectMap) {

                                    // The code counts as sent only when the response map exists
                                    // and its "code" entry, read as a Double, equals 0; any other
                                    // value calls onFail with no toast, so the player sees
                                    // nothing.
                                    if (stringObjectMap != null && ((Double) stringObjectMap.get("code")).doubleValue() == 0) {
                                        sendResultListener.onSuccess();
                                        BelrevexToast.show(mActivity, R.string.hl_toast_regist_get_verify_code_success);
                                    } else {
                                        sendResultListener.onFail();
                                    }
                                }

                                @Override
                                public void onError(BelrevexException e) {
                                    //获取验证码失败
                                    sendResultListener.onFail();
                                    // Network or server failures report onFail to the button and
                                    // show the exception's message.
                                    BelrevexToast.show(mActivity, e.getMessage());
                                }
                            });
                        }
                    }
                });
        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        tvEmail = (TextView) view.findViewById(R.id.hl_et_phone);
        tvVerifyCode = (TextView) view.findViewById(R.id.hl_yzm_editText);
        tvPwd = (TextView) view.findViewById(R.id.hl_et_pwd);
        btnBind = (Button) view.findViewById(R.id.hl_Submit);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBind();
            }
        });
    }

    /**
     * All three inputs are read before any check; the verification code comes from
     * VerifyCodeFragment's static state rather than from a field of this fragment.
     */
    public void doBind() {
        String email = tvEmail.getText().toString();
        String password = tvPwd.getText().toString();
        String verifyCode = VerifyCodeFragment.getVerifyCode();
        //无需输入密码时，使用已保存的密码
        if (!LoginTypeConstants.isNeedBind(AccountManager.getLoginType())) {
            Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
            password = AccountManager.getPassWordByUid(uid);
            if (TextUtils.isEmpty(password)) {
                password = tvPwd.getText().toString();
            }
        }
        // Nothing is sent unless RegistPhoneFragment.preCheck accepts the email, password and code
        // together.
        if (RegistPhoneFragment.preCheck(mActivity, email, password, verifyCode)) {
            // Copied to a final local so the success callback stores exactly the password that was
            // sent, including one taken from storage.
            final String finalPassword = password;
            BelrevexHttpMethods.getInstance().bindPhone(mActivity, email, verifyCode, password,
                    new ObserverOnNextAndErrorListener<String>() {
                        @Override
                        public void onNext(String s) {
                            //绑定成功，进行相关处理
                            Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                            // Only login type -2 also writes the email into the bind login info;
                            // the user login info and its user always receive the new email.
                            if (AccountManager.getLoginType() == -2) {
                                BelrevexChannelInfo.getInstance().getBindLoginInfo().setEmail(email);
                            }
                            BelrevexChannelInfo.getInstance().getUserLoginInfo().setEmail(email);
                            BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().setEmail(email);
                            // The flag is read again from the arguments: when it is true the whole
                            // activity finishes; otherwise only this fragment is removed.
                            boolean isAuto = getArguments().getBoolean(SHOW_SWITCH_BTN, false);
                            if (isAuto) {
                                mActivity.finish();
                            } else {
                                //从sdk界面中进入，手动绑定
                                BindPhoneFragment.this.removeFragment();
                            }
                            // The uid captured at the top of the callback keys the replacement of
                            // the stored guest recovery record with the email and password just
                            // bound.
                            AccountManager.removeGuestRecoveryAndStoreNew(uid, email, finalPassword, LoginTypeConstants.belrevex);
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            // A failed bind only shows the server message; the inputs stay filled
                            // for another attempt.
                            BelrevexToast.show(mActivity, e.getMessage());
                        }
                    });
        }
    }

}
