/*
 * Shows the signed-in account's screen: its name, avatar and bind or change-password buttons,
 * which vary with login type and with what the user has bound. Buttons dispatch through onClick to
 * close, log out, or push the bind-phone, bind-account or change-password fragments onto the host
 * activity. Long-pressing the avatar copies the device UDID. Six taps within one second open the
 * sandbox password fragment.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.belrevex.overseas.sdk.util.UISwitchUtil;

public class AccountManageFragment extends BaseFragment implements View.OnClickListener {

    Button btnChangePwd, btnBindPhone,btnBindAccount;
    TextView tvAccount,tvNotice;
    ImageView ivHead;

    View zhanwei;
    View linearLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_account_manager, container, false);
        initView(view);

        // Falls back to the nickname only when the username is null; an empty username is still
        // shown.
        String showName = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUsername();

        if(showName == null){
            showName = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getNikeName();
        }

        tvAccount.setText(showName);
        refreshShow(AccountManager.getLoginType(),BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser());
        return view;
    }

    private void initView(View view) {

        tvAccount = (TextView) view.findViewById(R.id.hl_TextView_Account);
        tvNotice = (TextView) view.findViewById(R.id.hl_sdk_notice);
        btnBindPhone = (Button) view.findViewById(R.id.hl_sdk_bind_phone);
        btnBindAccount = (Button) view.findViewById(R.id.hl_sdk_bind_account);
        btnChangePwd = (Button) view.findViewById(R.id.hl_sdk_change_pwd);
        ivHead = (ImageView) view.findViewById(R.id.hl_iv_head);
        zhanwei = view.findViewById(R.id.hl_zhanwei);
        linearLayout = view.findViewById(R.id.hl_ll_bind);

        view.findViewById(R.id.Hl_Sdk_Close).setOnClickListener(this);
        view.findViewById(R.id.hl_sdk_logout).setOnClickListener(this);

        // Returning false leaves the long press unconsumed.
        view.findViewById(R.id.hl_iv_head).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                headLongClick();
                return false;
            }
        });

        //一秒内连续点击六次
        view.findViewById(R.id.hl_iv_head).setOnClickListener(new View.OnClickListener() {

            // Holds the last six tap times, oldest first. The gesture fires when the oldest of the
            // six is at most 1000 ms old, for example taps at 0, 150, 300, 450, 600 and 900 ms.
            long[] mHints = new long[6];
            @Override
            public void onClick(View view) {
                //每次点击时，数组向前移动一位
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                //为数组最后一位赋值
                mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHints[0] <= 1000) {
                    inputPwd();
                }
            }

        });
        view.findViewById(R.id.hl_sdk_bind_phone).setOnClickListener(this);
        view.findViewById(R.id.hl_sdk_bind_account).setOnClickListener(this);
        view.findViewById(R.id.hl_sdk_change_pwd).setOnClickListener(this);
    }


    /**
     * 刷新界面
     * @param loginType
     * @param user
     */
    public void refreshShow(int loginType,User user){
        if(user !=null){

            if(!TextUtils.isEmpty(user.getEmail())){
                tvNotice.setText(getString(R.string.hl_note_msg_binded_phone,user.getEmail()));
            }

            if(LoginTypeConstants.isNeedBind(loginType)) {
                ivHead.setImageResource(R.drawable.hl_sdk_user_icon);
                btnChangePwd.setVisibility(View.GONE);
                zhanwei.setVisibility(View.INVISIBLE);
            }else if(loginType == 0){

                UISwitchUtil.switchHeader(ivHead);
                zhanwei.setVisibility(View.GONE);

                btnChangePwd.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(user.getEmail()) && !TextUtils.isEmpty(user.getUsername())){//邮箱和手机都绑定了
                    linearLayout.setVisibility(View.GONE);
                }else if(!TextUtils.isEmpty(user.getEmail())){//绑定了邮箱
                    btnBindPhone.setVisibility(View.GONE);
                    btnBindAccount.setVisibility(View.VISIBLE);
                }else if(!TextUtils.isEmpty(user.getUsername())){//绑定了手机号
                    btnBindPhone.setVisibility(View.VISIBLE);
                    btnBindAccount.setVisibility(View.GONE);
                }

            }else{
                ivHead.setImageResource(R.drawable.hl_sdk_user_icon);
                tvNotice.setVisibility(View.INVISIBLE);
                btnChangePwd.setVisibility(View.INVISIBLE);
                linearLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Views are told apart by id; an unknown id is ignored.
     */
    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.Hl_Sdk_Close){
            close();
        }else if(view.getId() == R.id.hl_sdk_logout){
            logout();
        }else if(view.getId() == R.id.hl_sdk_bind_phone){
            bindPhone();
        }else if(view.getId() == R.id.hl_sdk_bind_account){
            bindAccount();
        }else if(view.getId() == R.id.hl_sdk_change_pwd){
            changePwd();
        }
    }

    public void close(){
        removeFragment();
    }

    /**
     * The logout itself is left to whoever receives the local LOGOUT broadcast. This fragment only
     * announces it and closes.
     */
    public void logout(){
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGOUT");
        HLSdk.instance.localBroadcastManager.sendBroadcast(intent);

        removeFragment();
    }

    /**
     * Copies the device UDID to the clipboard and confirms with a toast. The return value has no
     * effect, because the listener returns false itself.
     */
    public boolean headLongClick(){
        //获取剪贴板管理器：
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(AccessHttpService.getUDID());
        BelrevexToast.show(mActivity,"设备UDID成功复制到剪切板！");
        return false;
    }

    public void bindPhone(){
       addFragment(BindPhoneFragment.getFragment(false));
    }

    public void bindAccount(){
        addFragment(BindAccountFragment.getFragment(false));
    }

    public void changePwd(){
        addFragment(new ChangePwdFragment());
    }

    /**
     * Reached only through the six-tap gesture on the avatar.
     */
    public void inputPwd(){
        addFragment(new SanboxPwdFragment());
    }
}
