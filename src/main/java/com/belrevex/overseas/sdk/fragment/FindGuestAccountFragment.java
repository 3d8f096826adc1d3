/*
 * Recovers a guest account from a recovery id and code. doFind sends both only when each has at
 * least six characters. On success it shows a dialog over the game activity, broadcasts a login
 * built from the returned user, and finishes this activity. The dialog belongs to the game
 * activity, so it stays on screen after mActivity closes. Its bind button reopens
 * BaseContentActivity with argument 2.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.BelrevexToast;

public class FindGuestAccountFragment extends BaseFragment {

    TextView tvId, tvCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.hl_fragment_find_guest, container, false);
        initView(baseView);
        TitleFragment.setValues(mActivity, baseView);
        return baseView;
    }

    private void initView(View view) {

        tvId = (TextView) view.findViewById(R.id.hl_recovery_id);
        tvCode = (TextView) view.findViewById(R.id.hl_recovery_code);

        view.findViewById(R.id.hl_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFind();
            }
        });
    }

    public void doFind() {
        final String id = tvId.getText().toString();
        final String code = tvCode.getText().toString();
        // Both lengths must reach 6: for example, an id of "12345" with any code shows the
        // invalid-recovery toast and sends no request.
        if (code.length() >= 6 && id.length() >= 6) {
            BelrevexHttpMethods.getInstance().resetAccount(mActivity, id, code, new ObserverOnNextAndErrorListener<User>() {
                @Override
                public void onNext(User user) {
                    alertRecoverySuccess();
                    // The broadcast LoginInfo uses type -3 with the recovery id as its account,
                    // and the recovery code is stored as its password.
                    LoginInfo loginInfo = new LoginInfo(user, -3, id);
                    loginInfo.setPassword(code);
                    sendLoginSuccessBroadcast(loginInfo);
                    //关闭当前页面
                    mActivity.finish();
                }

                @Override
                public void onError(BelrevexException e) {
                    BelrevexToast.show(mActivity, e.getMessage());
                }
            });
        } else {
            BelrevexToast.show(mActivity, R.string.hl_ilegal_recovery_msg);
        }
    }

    /**
     * Static and attached to HLSdk's game activity rather than mActivity, so the dialog survives
     * the mActivity.finish() that follows the call in doFind.
     */
    private static void alertRecoverySuccess() {

        final Activity activity = HLSdk.instance.getGameActivity();
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // The custom layout is installed after show(), once the dialog's window exists, so it
        // replaces the default alert content; the two buttons are looked up in that window
        // afterwards.
        alertDialog.getWindow().setContentView(R.layout.hl_alert_recovery_success);

        Button btnOk = (Button) alertDialog.getWindow().findViewById(R.id.hl_enter_game);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        Button btnBind = (Button) alertDialog.getWindow().findViewById(R.id.hl_Bind_account);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // Cancels the dialog first, then opens BaseContentActivity on the game activity
                // with argument 2.
                BaseContentActivity.start(activity, 2);
            }
        });
    }
}
