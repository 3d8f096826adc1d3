/*
 * Changes the signed-in account's password. Three masked fields are validated, and the first new
 * password is sent to the change-password endpoint. On success the stored password for the current
 * uid and the shared login info are updated, and RequestPermissionActivity is started with that
 * login info. onCreateView builds the view and lets the keyboard's done key on the confirm field
 * press submit; doChange holds all the logic.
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
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.Util;

public class ChangePwdFragment extends BaseFragment {

    TextView tvOldPwd;

    TextView tvNewPwd1;

    TextView tvNewPwd2;

    Button btnSubmit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.hl_fragment_change_pwd, container, false);
        initView(baseView);
        TitleFragment.setValues(mActivity, baseView);
        Util.processKeyDone(tvNewPwd2, btnSubmit);
        tvOldPwd.setTypeface(Typeface.DEFAULT);
        tvOldPwd.setTransformationMethod(new PasswordTransformationMethod());

        tvNewPwd1.setTypeface(Typeface.DEFAULT);
        tvNewPwd1.setTransformationMethod(new PasswordTransformationMethod());

        tvNewPwd2.setTypeface(Typeface.DEFAULT);
        tvNewPwd2.setTransformationMethod(new PasswordTransformationMethod());
        return baseView;
    }

    private void initView(View view) {
        tvOldPwd = (TextView) view.findViewById(R.id.hl_sdk_old_pwd);
        tvNewPwd1 = (TextView) view.findViewById(R.id.hl_sdk_new_pwd1);
        tvNewPwd2 = (TextView) view.findViewById(R.id.hl_sdk_new_pwd2);
        btnSubmit = (Button) view.findViewById(R.id.hl_Submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChange();
            }
        });
    }

    /**
     * The fields are checked in order (old, new, confirm), and the first one to fail returns after
     * the checker has shown its own toast; the match test uses equals, so "Secret12" and
     * "secret12" fail with the mismatch toast.
     */
    public void doChange() {
        String oldPwd = tvOldPwd.getText().toString();
        final String newPwd1 = tvNewPwd1.getText().toString();
        String newPwd2 = tvNewPwd2.getText().toString();

        if (!BelrevexCheckUtil.checkPasswordAndToast(getActivity(), oldPwd)) {
            return;
        }
        if (!BelrevexCheckUtil.checkPasswordAndToast(getActivity(), newPwd1)) {
            return;
        }
        if (!BelrevexCheckUtil.checkPasswordAndToast(getActivity(), newPwd2)) {
            return;
        }
        if (!newPwd1.equals(newPwd2)) {
            BelrevexToast.show(mActivity, R.string.hl_ilegal_tow_new_pwd_dif);
            return;
        }

        // Only newPwd1 is sent; newPwd2 serves only the equality check above.
        BelrevexHttpMethods.getInstance().changePwd(mActivity, oldPwd, newPwd1, new ObserverOnNextAndErrorListener<String>() {
            @Override
            public void onNext(String msg) {
                //更新保存的登录状态
                AccountManager.updatePwdByUid(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid(), newPwd1, LoginTypeConstants.belrevex);
                // The fragment is removed before the intent is built, but mActivity still hosts
                // the launch that follows.
                ChangePwdFragment.this.removeFragment();
                // The account name written into the shared login info is index 0 of the saved
                // user-name list, so that list must hold at least one entry when the change
                // succeeds.
                String userName = AccountManager.getUserNames().get(0);
                BelrevexChannelInfo.getInstance().getUserLoginInfo().setAccount(userName);
                BelrevexChannelInfo.getInstance().getUserLoginInfo().setPassword(newPwd1);

                // The updated login info travels as a serializable extra, together with the
                // storage-write permission name and request code 102.
                Intent intent = new Intent(mActivity, RequestPermissionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("requestPermission", "android.permission.WRITE_EXTERNAL_STORAGE");
                bundle.putInt("requestCode", 102);
                bundle.putSerializable("loginInfo", BelrevexChannelInfo.getInstance().getUserLoginInfo());

                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }

            @Override
            public void onError(BelrevexException e) {
                // On failure nothing stored changes; only the server message is shown.
                BelrevexToast.show(mActivity, e.getMessage());
            }
        });
    }
}
