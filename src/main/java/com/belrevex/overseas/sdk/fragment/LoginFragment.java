/*
 * Login screen for account and password, and the hub for the other account screens. doLogin sends
 * a non-empty account and password to the login endpoint. On success it broadcasts a LoginInfo and
 * finishes the activity. The other links push the find-password, guest-recovery, name-register or
 * phone-register fragment through addFragment. getLoginFragment builds the screen and can prefill
 * the account field.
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
import android.widget.TextView;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.Util;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which getLoginFragment stores an account to prefill.
     */
    private static String FailAcount = "failAccount";
    TextView accountTextView, pwdTextView;
    Button loginBtn;

    /**
     * Only emptiness is checked locally: an account of "a" with a password of a single space
     * passes and goes to the server, whose errors come back as toasts.
     */
    public void doLogin() {
        final String account = accountTextView.getText().toString();
        final String pwd = pwdTextView.getText().toString();
        if (account.length() > 0 && pwd.length() > 0) {
            BelrevexHttpMethods.getInstance().login(getActivity(), account, pwd, new ObserverOnNextAndErrorListener<User>() {
                @Override
                public void onNext(User user) {

                    // Type 0, with the typed account passed both to the constructor and to
                    // setAccount, and the typed password kept for the broadcast.
                    LoginInfo loginInfo = new LoginInfo(user, 0, account);
                    loginInfo.setAccount(account);
                    loginInfo.setPassword(pwd);
                    sendLoginSuccessBroadcast(loginInfo);
                    //关闭当前页面
                    mActivity.finish();
                }

                @Override
                public void onError(BelrevexException e) {
                    BelrevexToast.show(LoginFragment.this.mActivity, e.getMessage());
                }
            });
        } else {
            T.show(getActivity(), getString(R.string.hl_account_and_pwd_can_not_null), false);
        }
    }

    public void findPwd() {
        BaseFragment fragment = new FindPasswordFragment();
        addFragment(fragment);
    }

    public void findGuest() {
        BaseFragment fragment = new FindGuestAccountFragment();
        addFragment(fragment);
    }

    public void nameRegist() {
        BaseFragment fragment = new RegistAccountFragment();
        addFragment(fragment);
    }

    public void phoneRegist() {
        BaseFragment fragment = new RegistPhoneFragment();
        addFragment(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_login, container, false);
        initView(view);

        TitleFragment.setValues(getActivity(), view);
        Util.processKeyDone(pwdTextView, loginBtn);
        // A missing key yields "", so the field starts empty; this reads getArguments(), which
        // getLoginFragment always sets, even when empty.
        accountTextView.setText(getArguments().getString(FailAcount, ""));
        //password 模式
        pwdTextView.setTypeface(Typeface.DEFAULT);
        pwdTextView.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        loginBtn = (Button) view.findViewById(R.id.hl_Login);
        pwdTextView = (TextView) view.findViewById(R.id.hl_login_edit_pwd);
        accountTextView = (TextView) view.findViewById(R.id.hl_login_edit_account);
        loginBtn.setOnClickListener(this);
        view.findViewById(R.id.hl_pwd_forget).setOnClickListener(this);
        view.findViewById(R.id.hl_regist_phone).setOnClickListener(this);
        view.findViewById(R.id.hl_regist_name).setOnClickListener(this);
        view.findViewById(R.id.hl_find_guest).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hl_Login) {
            doLogin();
        } else if (v.getId() == R.id.hl_pwd_forget) {
            findPwd();
        } else if (v.getId() == R.id.hl_regist_phone) {
            phoneRegist();
        } else if (v.getId() == R.id.hl_regist_name) {
            nameRegist();
        } else if (v.getId() == R.id.hl_find_guest) {
            findGuest();
        }
    }

    /**
     * A null or empty account leaves the key unset, so onCreateView falls back to ""; a Bundle is
     * always attached, so getArguments() is non-null for fragments made here.
     */
    public static BaseFragment getLoginFragment(String account) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(account)) {
            bundle.putString(FailAcount, account);
        }
        BaseFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }
}
