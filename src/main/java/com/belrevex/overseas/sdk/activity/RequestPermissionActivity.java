/*
 * Requests one runtime permission named in the intent extras and, once it is granted, runs a
 * follow-up for the logged-in user chosen by the request code. onCreate reads the permission name,
 * the code and a LoginInfo, sets up an empty full-screen layout, and asks RequestPermissionUtil to
 * request the permission with mPermissionGrant. The system's answer returns through
 * onRequestPermissionsResult to the same util and callback. Tapping the layout or pressing back
 * finishes the activity.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.util.AndroidBug5497Workaround;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.RequestPermissionUtil;
import com.belrevex.overseas.sdk.util.SaveAccountInfoUtil;
import com.belrevex.overseas.sdk.util.SaveRecoveryCodeUtil;
import com.belrevex.overseas.sdk.util.Util;

public class RequestPermissionActivity extends Activity {
    public static final String KEY_REQUEST_PERMISSION = "requestPermission";
    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_LOGININFO = "loginInfo";

    /**
     * Request codes that select the follow-up in mPermissionGrant: 101 shows the recovery code and
     * 102 saves the account info.
     */
    public static final int CODE_WRITE_EXTERNAL_STORAGE_AlertRecoveryCode = 101;
    public static final int CODE_WRITE_EXTERNAL_STORAGE_SaveAccountInfo = 102;
    private LoginInfo loginInfo;
    LinearLayout layout;

    private RequestPermissionUtil.PermissionGrant mPermissionGrant = new RequestPermissionUtil.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // Without a LoginInfo extra there is nothing to show or save, so a grant does nothing.
            if(loginInfo == null){
                return;
            }
            if (requestCode == CODE_WRITE_EXTERNAL_STORAGE_AlertRecoveryCode) {
                SaveRecoveryCodeUtil.alertRecoveryCode(RequestPermissionActivity.this, loginInfo.getUser());

            } else if (requestCode == CODE_WRITE_EXTERNAL_STORAGE_SaveAccountInfo) {
                //保存登录信息，没有账号时用邮箱作为用户名
                String account ;
                if (loginInfo.getAccount() != null) {
                    account = loginInfo.getAccount();
                } else {
                    account = loginInfo.getEmail();
                }
                // The password is saved together with whichever name was chosen above.
                SaveAccountInfoUtil.alertAndSave(RequestPermissionActivity.this,  account, loginInfo.getPassword());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        String mRequestPermission = bundle.getString(KEY_REQUEST_PERMISSION);
        int mRequestCode = bundle.getInt(KEY_REQUEST_CODE);
        // Null when the extra is absent; the grant callback checks for that.
        loginInfo = (LoginInfo)getIntent().getSerializableExtra(KEY_LOGININFO);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        layout  = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        AndroidBug5497Workaround.assistActivity(this);
        Util.setFullScreen(this);

        // Any tap on the empty layout closes the activity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LogUtil.print("requestPermission : "+mRequestPermission);
        LogUtil.print("requestCode : "+mRequestCode);
        RequestPermissionUtil.requestPermission(this, mRequestCode, mRequestPermission, mPermissionGrant);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back event finishes the activity; auto-repeat events from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 监控/拦截/屏蔽返回键
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to the util with the same callback, so a grant made here
        // reaches mPermissionGrant.
        RequestPermissionUtil.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

}
