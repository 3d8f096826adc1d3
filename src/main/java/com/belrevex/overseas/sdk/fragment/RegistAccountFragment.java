/*
 * Registers an account from the account and password fields and logs the user in with it.
 * onCreateView shows either the bind button or the register button depending on whether the device
 * account is still unbound, and both buttons, plus the keyboard's done action on the password
 * field, lead to doRegist. doRegist validates the input, calls the register endpoint and, on
 * success, broadcasts the login, stores the new credentials, may record the account in the bind
 * info, and hands over to RequestPermissionActivity before finishing the activity.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.Intent;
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
import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.UISwitchUtil;
import com.belrevex.overseas.sdk.util.Util;

/**
 * 用户注册、绑定账号 界面
 */
public class RegistAccountFragment extends BaseFragment implements View.OnClickListener {

    TextView accountView;
    TextView tvPwd;
    Button btnBindAccount;
    Button btnRegist;


    public RegistAccountFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_regist_account, container, false);
        initView(view);
        TitleFragment.setValues(mActivity, view);
        // -1 keeps the password field's layout hint; the call also attaches the show/hide toggle.
        PasswordFragment.setHint(mActivity, view, -1);

        // Only one of the two buttons is visible, and the done key is wired to whichever is shown.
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
        // Re-applies to the same field the default typeface and masking that setHint already set.
        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        this.accountView = (TextView) view.findViewById(R.id.hl_login_edit_account);
        this.tvPwd = (TextView) view.findViewById(R.id.hl_et_pwd);
        this.btnBindAccount = (Button) view.findViewById(R.id.hl_Bind_account);
        this.btnRegist = (Button) view.findViewById(R.id.hl_Submit);
        view.findViewById(R.id.hl_Submit).setOnClickListener(this);
        view.findViewById(R.id.hl_Bind_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Register and bind take the same path; the request sent does not tell them apart.
        if (v.getId() == R.id.hl_Submit) {
            doRegist();
        } else if (v.getId() == R.id.hl_Bind_account) {
            doRegist();
        }
    }

    public void doRegist() {
        // Captured as finals so the listener stores exactly the values that were sent.
        final String account = accountView.getText().toString();
        final String password = tvPwd.getText().toString();
        if (preCheck(account, password)) {
            BelrevexHttpMethods.getInstance().registerByAccount(mActivity, account, password,
                    new ObserverOnNextAndErrorListener<User>() {
                        @Override
                        public void onNext(User user) {
                            // Login type 0 is the same tag LoginHeadFragment uses for account
                            // login.
                            LoginInfo loginInfo = new LoginInfo(user, 0, account);
                            loginInfo.setAccount(account);
                            loginInfo.setPassword(password);

                            sendLoginSuccessBroadcast(loginInfo);
                            AccountManager.removeGuestRecoveryAndStoreNew(user.getUid(), account, password, LoginTypeConstants.belrevex);


                            // 更新bindinfo中的account
                            if (user.getDevice_id() != null && BelrevexChannelInfo.getInstance().getBindLoginInfo().getUsername() == null
                                    && BelrevexChannelInfo.getInstance().getBindLoginInfo().getEmail() == null) {
                                // Reached only when the response carried a device id and the bind
                                // info has neither username nor email yet; the new account becomes
                                // its username.
                                BelrevexChannelInfo.getInstance().getBindLoginInfo().setUsername(account);
                            }

                            // Unlike LoginHeadFragment, the storage-permission screen always
                            // follows a registration, here with request code 102.
                            Intent intent = new Intent(mActivity, RequestPermissionActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("requestPermission", "android.permission.WRITE_EXTERNAL_STORAGE");
                            bundle.putInt("requestCode", 102);
                            bundle.putSerializable("loginInfo", loginInfo);
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }

                        @Override
                        public void onError(BelrevexException e) {

                        }
                    });
        }
    }

    /**
     * The account is checked first; the password check and its toast run only when the account
     * passes.
     */
    private boolean preCheck(String account, String pwd) {
        if (BelrevexCheckUtil.checkAccountAndToast(mActivity, account) && BelrevexCheckUtil.checkPasswordAndToast(mActivity, pwd)) {
            return true;
        }
        return false;
    }

}
