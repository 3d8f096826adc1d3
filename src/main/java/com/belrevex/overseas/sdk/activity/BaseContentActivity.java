/*
 * Hosts the login, account-management or bind screen, chosen by the "type" extra that start
 * writes. The first fragment goes onto the back stack, so the back key on it finishes the
 * activity. When a login-type instance is destroyed, a local broadcast reports a failed login with
 * the message "on cancel".
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.fragment.AccountManageFragment;
import com.belrevex.overseas.sdk.fragment.BindAccountFragment;
import com.belrevex.overseas.sdk.fragment.LoginHeadFragment;

public class BaseContentActivity extends BaseActivity {
    private static final String Type_Key = "type";
    public static final int Type_Login = 0;
    public static final int Type_Account_Manager = 1;
    public static final int Type_Bind = 2;

    /**
     * Stays -1 until firstFragment reads the intent; only Type_Login triggers the broadcast in
     * onDestroy.
     */
    private int currentLoginType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_activity_main);
        firstFragment();
    }

    private void firstFragment() {
        // A missing extra means login. Any value other than 0, 1 or 2 adds no fragment and leaves
        // the container empty.
        currentLoginType = getIntent().getIntExtra(Type_Key, Type_Login);
        if (currentLoginType == Type_Login) {
            addFragment(new LoginHeadFragment());
        } else if (currentLoginType == Type_Account_Manager) {
            addFragment(new AccountManageFragment());
        } else if (currentLoginType == Type_Bind) {
            addFragment(BindAccountFragment.getFragment(false));
        }
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.id_content;
    }

    @Override
    protected void onDestroy() {
        if (currentLoginType == Type_Login){
            Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
            intent.putExtra("loginResult", false);
            intent.putExtra("failMsg", "on cancel");
            // Skipped when HLSdk.instance is null, so no cancel result is sent in that case.
            if (HLSdk.instance != null){
                HLSdk.instance.localBroadcastManager.sendBroadcast(intent);
            }
        }
        super.onDestroy();
    }

    public static void start(final Activity activity,int type){
        Intent bindIntent = new Intent(activity, BaseContentActivity.class);
        bindIntent.putExtra(BaseContentActivity.Type_Key,type);
        activity.startActivity(bindIntent);
    }
}
