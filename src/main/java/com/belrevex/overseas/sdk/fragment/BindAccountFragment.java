/*
 * Binds an account name and password to the current user through the SDK's HTTP layer. The screen
 * is built through getFragment, whose isAuto flag adds a switch to the bind-phone screen and,
 * after success, finishes the activity instead of popping the fragment. The password field shows
 * only when a password is needed, and doBind uses the same rule to pick the password it sends. On
 * success the in-memory login info and AccountManager's stored credentials are updated.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.Intent;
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
import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexCheckUtil;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.Util;

public class BindAccountFragment extends BaseFragment {

    /**
     * Argument key for the isAuto flag.
     */
    private static final String SHOW_SWITCH_BTN = "isAuto";

    TextView tvAccount,tvPwd;
    Button btnBind;

    /**
     * Use this factory: onCreateView and doBind read getArguments() without a null check, so a
     * fragment built with new would throw there.
     */
    public static BaseFragment getFragment(boolean showSwitchBtn){
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_SWITCH_BTN,showSwitchBtn);

        BindAccountFragment fragment = new BindAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_bind_account, container, false);


        initView(view);

        PasswordFragment.setHint(mActivity,view,-1);

        boolean isAuto = getArguments().getBoolean(SHOW_SWITCH_BTN,false);

        // In isAuto mode the switch opens the bind-phone screen, also in isAuto mode, so that
        // screen can switch back.
        if(isAuto){
            TitleFragment.setValues(mActivity, view, new TitleFragment.SwitchBtnClickListener() {
                @Override
                public void onClick() {
                    addFragment(BindPhoneFragment.getFragment(true));
                }
            });
            ((ImageView)view.findViewById(R.id.hl_sdk_switch)).setImageResource(R.drawable.hl_sdk_email);
        }else{
            TitleFragment.setValues(mActivity, view);
        }

        TextView doneTextView;
        // The password is asked for when binding needs it or no password is saved for the account.
        if (LoginTypeConstants.isNeedBind(AccountManager.getLoginType()) || TextUtils.isEmpty(AccountManager.getPassWordByUid(BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid()))) {
            doneTextView = tvPwd;

        }else{
            // A saved password exists and binding is not required: the password section is hidden,
            // and the keyboard done action moves to the account field.
            doneTextView = tvAccount;
            view.findViewById(R.id.id_fragment_password).setVisibility(View.GONE);
        }
        Util.processKeyDone(doneTextView, btnBind);

        tvPwd.setTypeface(Typeface.DEFAULT);
        tvPwd.setTransformationMethod(new PasswordTransformationMethod());

        return view;
    }

    private void initView(View view) {
        tvAccount = (TextView)view.findViewById(R.id.hl_login_edit_account) ;
        tvPwd = (TextView)view.findViewById(R.id.hl_et_pwd);
        btnBind = (Button)view.findViewById(R.id.hl_Submit);

        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBind();
            }
        });
    }


    /**
     * The password comes from the same rule that set the field's visibility. Example: with binding
     * not required and a saved password, the hidden field is ignored and the saved one is sent.
     * Without a saved password, the typed one is checked and sent. A failed check shows a toast
     * and stops before any request.
     */
    public void doBind(){
        final String account = tvAccount.getText().toString();
        String pwd = tvPwd.getText().toString();

        if(BelrevexCheckUtil.checkAccountAndToast(mActivity,account)){

            if (LoginTypeConstants.isNeedBind(AccountManager.getLoginType())) {
                if(!BelrevexCheckUtil.checkPasswordAndToast(mActivity,pwd))
                    return;
            }else{
                Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                pwd = AccountManager.getPassWordByUid(uid);

                if (TextUtils.isEmpty(pwd)) {
                    pwd = tvPwd.getText().toString();
                    if(!BelrevexCheckUtil.checkPasswordAndToast(mActivity,pwd))
                        return;
                }
            }

            // Copied into a final local so the callback below can use it.
            final String finalPwd = pwd;
            BelrevexHttpMethods.getInstance().bindAccount(mActivity,account, pwd, new ObserverOnNextAndErrorListener<String>() {
                @Override
                public void onNext(String string) {

                    // Read before the user object changes below, and used for the credential store
                    // at the end.
                    Long uid = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();

                    if(AccountManager.getLoginType() == -2){
                        BelrevexChannelInfo.getInstance().getBindLoginInfo().setUsername(account);
                    }

                    BelrevexChannelInfo.getInstance().getUserLoginInfo().setAccount(account);
                    BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().setUsername(account);


                    // An account that needed binding keeps the password on the login info. It then
                    // starts RequestPermissionActivity with the storage permission, request code
                    // 102 and the login info.
                    if (LoginTypeConstants.isNeedBind(AccountManager.getLoginType())) {


                        BelrevexChannelInfo.getInstance().getUserLoginInfo().setPassword(finalPwd);

                        Intent intent=new Intent(mActivity,RequestPermissionActivity.class);//创建Intent，准备启动RequestPermissionActivity
                        Bundle bundle=new Bundle();             //创建Bundle，用来存储需要传递的数据
                        bundle.putString("requestPermission", "android.permission.WRITE_EXTERNAL_STORAGE"); //存入数据
                        bundle.putInt("requestCode", 102); //存入数据
                        bundle.putSerializable("loginInfo",BelrevexChannelInfo.getInstance().getUserLoginInfo());
                        intent.putExtras(bundle);               //把Bundle绑定到intent上即可。
                        mActivity.startActivity(intent);
                    }

                    boolean isAuto = getArguments().getBoolean(SHOW_SWITCH_BTN,false);

                    // isAuto finishes the whole activity; otherwise only this fragment is removed.
                    if(isAuto){
                        mActivity.finish();
                    }else{
                        removeFragment();
                    }

                    // Runs after the screen is closed, with the uid taken at the start of the
                    // callback.
                    AccountManager.removeGuestRecoveryAndStoreNew(uid,account,finalPwd, LoginTypeConstants.belrevex);
                }

                @Override
                public void onError(BelrevexException e) {
                    BelrevexToast.show(mActivity,e.getMessage());
                }
            });
        }
    }


}
