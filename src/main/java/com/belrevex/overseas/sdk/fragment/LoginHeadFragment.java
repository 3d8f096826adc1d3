/*
 * Builds the entry login screen and drives its first login attempt. onCreateView finds the views,
 * lets initViews pick a layout from the saved-account count and the device bind info, loads the
 * saved-account dropdown in initData, then calls autoLogin with the stored login type. Account
 * logins (login) and trial logins (tryLogin) share one response listener, which reads loginType,
 * startTime, curAccountInfo and isNeedAlertRecoveryCodeView as set just before the request. On
 * success it broadcasts the login and finishes the activity; on a non-network error it clears the
 * stored type and opens LoginFragment.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.adapter.SdkUserSelectAdapter;
import com.belrevex.overseas.sdk.adapter.ThirdPartyLoginAdapter;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.module.thirdpartylogins.facebook.FacebookLogin;
import com.belrevex.overseas.sdk.module.thirdpartylogins.google.GoogleLogin;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.UISwitchUtil;

/**
 * Entry login screen. It shows one of three layouts (saved accounts, a device-bound old account,
 * or fresh trial/Belrevex login) and may log in automatically as soon as the view is created.
 */
public class LoginHeadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shown while a login or trial request is in flight and hidden again by either branch of the
     * shared listener.
     */
    View fullscreen_loading_indicator;
    View close1;
    View close2;
    View hl_ll_account;
    View trialLogin;
    Button belrevexLogin;
    View login;
    TextView welcome;
    TextView editAccount;
    View moreUser;
    LinearLayout ll_line_thirdlogin;
    RecyclerView recyclerView;
    /**
     * Recreated by every initViews call; autoLogin looks up the Google and Facebook entries in it,
     * so initViews must run before autoLogin.
     */
    private ThirdPartyLoginAdapter adapter;
    private String bindEmail; // 绑定信息中的email
    private String bindUserName; // 绑定信息中的用户名

    /**
     * Account currently shown in editAccount; null until setAccountAndPassword runs, and the
     * success listener falls back to the name and password "guest" while it is null.
     */
    private AccountManager.AccountInfo curAccountInfo;

    private SdkUserSelectAdapter optionsAdapter;
    /**
     * Inflated once in initData and reused as the content of every popup uploadOptionPop creates.
     */
    private View layout_option;
    private PopupWindow selectPopupWindow;
    /**
     * Callbacks from the saved-account dropdown: picking a row makes that account current,
     * deleting a row removes it from AccountManager and refreshes the list; both close the popup.
     */
    private SdkUserSelectAdapter.OnClicked onItemClicked = new SdkUserSelectAdapter.OnClicked() {

        @Override
        public void onItemSelected(int position) {
            setAccountAndPassword(position);
            uploadOptionPop(false);
        }

        @Override
        public void onItemDelete(int position) {
            // Fetched before removal so the identity check below can tell whether the shown
            // account was the one deleted.
            AccountManager.AccountInfo deleted = AccountManager.getAccountByIndex(position);
            AccountManager.removeAccountByIndex(position); // 删除账号及密码
            optionsAdapter.setAndUpdate(AccountManager.getUserNames());

            // Only deleting the shown account changes it, to the first one left. When no accounts
            // remain, curAccountInfo is reset to an empty AccountInfo and the layout is rebuilt.
            if (deleted == curAccountInfo) {
                if (AccountManager.getCount() > 0) {
                    setAccountAndPassword(0);
                } else {
                    editAccount.setText("");
                    curAccountInfo = new AccountManager.AccountInfo();
                    initViews();
                }
            }
            uploadOptionPop(false);
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Stays null when the SDK failed to initialise; the activity is finished instead and
        // nothing is inflated.
        View view = null;
        if (!HLSdk.initSuccess) {
            mActivity.finish();
        } else {
            view = inflater.inflate(R.layout.hl_fragment_login_head, container, false);
            initView(view);
            TitleFragment.setValues(getActivity(), view);

            // initViews must come before initData and autoLogin because it creates the third-party
            // adapter that autoLogin looks up.
            initViews();
            trialLogin.setOnClickListener(this);
            belrevexLogin.setOnClickListener(this);
            login.setOnClickListener(this);
            welcome.setOnClickListener(this);
            moreUser.setOnClickListener(this);
            editAccount.setOnClickListener(this);
            initData();
            // Runs as the view is created, so a stored login type can start a request before the
            // user touches anything.
            autoLogin();
        }
        return view;
    }

    private void initView(View view) {
        close1 = view.findViewById(R.id.Hl_Sdk_Close);
        close2 = view.findViewById(R.id.Hl_Sdk_Close2);
        trialLogin = view.findViewById(R.id.hl_trialLogin);
        belrevexLogin = (Button) view.findViewById(R.id.hl_Belrevex_Login);
        recyclerView = (RecyclerView) view.findViewById(R.id.hl_third_party_login_RecyclerView);
        ll_line_thirdlogin = (LinearLayout) view.findViewById(R.id.ll_line_thirdlogin);
        login = view.findViewById(R.id.hl_Login);
        welcome = (TextView) view.findViewById(R.id.hl_welcome);
        editAccount = (TextView) view.findViewById(R.id.hl_login_edit_account);
        moreUser = view.findViewById(R.id.more_user);
        hl_ll_account = view.findViewById(R.id.hl_ll_account);
        fullscreen_loading_indicator = view.findViewById(R.id.fullscreen_loading_indicator);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.trialLogin.getId()) {
            tryLogin(true);
        } else if (v.getId() == this.belrevexLogin.getId()) {
            addFragment(LoginFragment.getLoginFragment(null));
        } else if (v.getId() == this.login.getId()) {
            // welcome is visible only in the device-bound layout, where this button opens
            // LoginFragment instead of logging in with a saved account.
            if (welcome.getVisibility() == View.VISIBLE) {
                addFragment(LoginFragment.getLoginFragment(null));
            } else {
                // Saved accounts of type -2 or -3 go through the trial request, as autoLogin does
                // for them; any other type sends the stored account and password.
                if (curAccountInfo != null && (curAccountInfo.getLoginType() == -2 || curAccountInfo.getLoginType() == -3)) {
                    tryLogin(false);
                } else {
                    login(curAccountInfo);
                }
            }
        } else if (v.getId() == this.welcome.getId()) {
            addFragment(LoginFragment.getLoginFragment(
                    BelrevexChannelInfo.getInstance().getCurrentDeviceBindAccount()));
        } else if (v.getId() == this.editAccount.getId()) {
            // Tapping the account text only closes an open dropdown; it never opens one.
            if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                selectPopupWindow.dismiss();
                selectPopupWindow = null;
            }
        } else if (v.getId() == this.moreUser.getId()) {
            // The dropdown opens only when at least one account is saved.
            if (AccountManager.getCount() > 0) {
                uploadOptionPop(true);
            }
        }
    }

    /**
     * Replays the stored login type: -3 and -2 start a trial without the recovery-code screen, 0
     * clicks the login button so onClick decides with the current layout and account, 1 and 2
     * start Google or Facebook login from the adapter, and any other value does nothing.
     */
    private void autoLogin() {
        int type = AccountManager.getLoginType();
        switch (type) {
            case -3:
                tryLogin(false);
                break;
            case -2:
                tryLogin(false);
                break;
            case 0:
                login.callOnClick();
                break;
            case 1:
                adapter.getByClass(GoogleLogin.class).doLogin(this);
                break;
            case 2:
                adapter.getByClass(FacebookLogin.class).doLogin(this);
                break;
            default:
        }
    }

    /**
     * Shows the first saved account if any, then inflates the dropdown layout and binds the saved
     * usernames to it; the list is only refreshed again by onItemDelete.
     */
    public void initData() {
        if(AccountManager.getCount() > 0 ) {
            setAccountAndPassword(0);
        }

        layout_option = getActivity().getLayoutInflater().inflate(R.layout.hl_layout_popup_window_options, null);
        ListView listView = (ListView) layout_option.findViewById(R.id.layout_options_list);
        optionsAdapter = new SdkUserSelectAdapter(getActivity(), AccountManager.getUserNames());
        optionsAdapter.setOnClicked(onItemClicked);
        listView.setAdapter(optionsAdapter);
    }

    /**
     * position must be a valid saved-account index; an account stored as "guest" is shown as
     * AccountManager.SP_GUEST_CN rather than its raw name.
     */
    private void setAccountAndPassword(int position) {
        AccountManager.AccountInfo accountInfo = AccountManager.getAccountByIndex(position);
        curAccountInfo = accountInfo;
        if ("guest".equals(accountInfo.getAccount())) {
            editAccount.setText(AccountManager.SP_GUEST_CN);
        } else {
            editAccount.setText(accountInfo.getAccount());
        }
    }

    /**
     * Tag the shared listener passes into LoginInfo: -1 until a request starts, 0 after login, -2
     * after tryLogin.
     */
    private int loginType = -1;

    /**
     * A null account does nothing: no indicator, no request.
     */
    private void login(AccountManager.AccountInfo info) {

        if (info != null) {
            loginType = 0;
            fullscreen_loading_indicator.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            BelrevexHttpMethods.getInstance().login(getActivity(), info.getAccount(), info.getPassword(), observerOnNextAndErrorListener);
        }
    }

    private long startTime; // 请求开始时间，用于控制loading
    private boolean isNeedAlertRecoveryCodeView = false; // 是否显示恢复码页面

    /**
     * @param needAlert 是否显示恢复码页面
     */
    private void tryLogin(boolean needAlert) {
        // When bind info exists, a bound email (checked first) or username opens LoginFragment
        // prefilled with it and no trial request is sent.
        if (BelrevexChannelInfo.getInstance().getBindLoginInfo() != null) {
            if (this.bindEmail != null) {
                addFragment(LoginFragment.getLoginFragment(this.bindEmail));
                return;
            }
            if (this.bindUserName != null) {
                addFragment(LoginFragment.getLoginFragment(this.bindUserName));
                return;
            }
        }

        // The listener reads these fields when the response arrives, so they must be set before
        // the request is issued.
        isNeedAlertRecoveryCodeView = needAlert;
        loginType = -2;
        fullscreen_loading_indicator.setVisibility(View.VISIBLE);
        startTime = System.currentTimeMillis();
        BelrevexHttpMethods.getInstance().trialLogin(getActivity(), observerOnNextAndErrorListener);
    }

    /**
     * Shared by login and tryLogin; it tells which request answered only through loginType.
     */
    private ObserverOnNextAndErrorListener<User> observerOnNextAndErrorListener = new ObserverOnNextAndErrorListener<User>() {
        @Override
        public void onNext(User user) {
            // A response within 300 ms of startTime is held another 500 ms, keeping the indicator
            // up; for example an answer at 120 ms is handled at about 620 ms.
            if (System.currentTimeMillis() - startTime < 300) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LoginInfo loginInfo;
            if (curAccountInfo == null) {
                loginInfo = new LoginInfo(user, loginType, "guest");
                loginInfo.setPassword("guest");
            } else {
                loginInfo = new LoginInfo(user, loginType, curAccountInfo.getAccount());
                loginInfo.setAccount(curAccountInfo.getAccount());
                loginInfo.setPassword(curAccountInfo.getPassword());

            }

            // Only a trial login copies the returned uid and device id into the channel's device
            // info.
            if (loginType == -2) {
                BelrevexChannelInfo.getInstance().getDeviceInfo().setUid(user.getUid() + "");
                BelrevexChannelInfo.getInstance().getDeviceInfo().setDevice_id(user.getDevice_id());
            }
            sendLoginSuccessBroadcast(loginInfo);

            // True only for a trial started from the trial button; RequestPermissionActivity then
            // asks for external-storage write access with request code 101 and receives the
            // LoginInfo.
            if (isNeedAlertRecoveryCodeView) {
                Intent intent = new Intent(mActivity, RequestPermissionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("requestPermission", "android.permission.WRITE_EXTERNAL_STORAGE");
                bundle.putInt("requestCode", 101);
                bundle.putSerializable("loginInfo", loginInfo);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }

            fullscreen_loading_indicator.setVisibility(View.GONE);
            // The activity finishes after every successful response, whether or not
            // RequestPermissionActivity was started.
            mActivity.finish();
        }

        @Override
        public void onError(BelrevexException e) {
            fullscreen_loading_indicator.setVisibility(View.GONE);
            // A network error only hides the indicator and keeps the stored login type; any other
            // error clears it and opens LoginFragment with the current account name, or none.
            if (e.getCode() != BelrevexException.NETWORK_EXCEPTION) {
                AccountManager.clearLoginType();
                addFragment(LoginFragment.getLoginFragment(curAccountInfo == null ? null : curAccountInfo.getAccount()));
            }
        }
    };

    private void initViews() {
        // Every branch below reads BelrevexChannelInfo, so an uninitialised SDK or missing channel
        // info finishes the activity first.
        if (!HLSdk.initSuccess || BelrevexChannelInfo.getInstance() == null) {
            getActivity().finish();
            return;
        }

        // A device without bind info has no bound email or username, as tryLogin expects.
        User bindLoginInfo = BelrevexChannelInfo.getInstance().getBindLoginInfo();
        bindEmail = bindLoginInfo == null ? null : bindLoginInfo.getEmail();
        bindUserName = bindLoginInfo == null ? null : bindLoginInfo.getUsername();

        // A fresh adapter on each call means rebuilding the layout after the last account is
        // deleted also rebuilds the third-party row.
        adapter = new ThirdPartyLoginAdapter(mActivity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        close1.setVisibility(View.GONE);
        close2.setVisibility(View.VISIBLE);

        // Layout precedence: saved accounts first, then a device-bound account, then the fresh
        // trial/Belrevex buttons.
        if (AccountManager.getCount() > 0) {
            trialLogin.setVisibility(View.GONE);
            belrevexLogin.setVisibility(View.GONE);
            hl_ll_account.setVisibility(View.VISIBLE);
            login.setVisibility(View.VISIBLE);
            welcome.setVisibility(View.GONE);
            // Only this layout adds a Belrevex entry to the third-party row, since its own
            // Belrevex button is hidden here.
            adapter.addBelrevexLogin();
        } else if (!TextUtils.isEmpty(BelrevexChannelInfo.getInstance().getCurrentDeviceBindAccount())) {
            trialLogin.setVisibility(View.GONE);
            belrevexLogin.setVisibility(View.GONE);
            hl_ll_account.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            welcome.setVisibility(View.VISIBLE);
            welcome.setText(getString(R.string.hl_btn_text_old_account, BelrevexChannelInfo.getInstance().getCurrentDeviceBindAccount()));
        } else {
            trialLogin.setVisibility(View.VISIBLE);
            belrevexLogin.setVisibility(View.VISIBLE);
            hl_ll_account.setVisibility(View.GONE);
            login.setVisibility(View.GONE);
            welcome.setVisibility(View.GONE);

            // A bound email or username relabels the trial button; tryLogin then routes that tap
            // to LoginFragment.
            if (!TextUtils.isEmpty(this.bindEmail) || !TextUtils.isEmpty(this.bindUserName)) {
                ((Button) trialLogin).setText(R.string.hl_btn_text_fast_regist_have_binduser);
            }
        }
        belrevexLogin.setText(getString(R.string.hl_btn_text_login_head, UISwitchUtil.getCompanyName(getActivity())));
        // The third-party separator line is hidden when the adapter holds no entries.
        if (adapter.getList().size() < 1) {
            ll_line_thirdlogin.setVisibility(View.GONE);
        } else {
            ll_line_thirdlogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true dismisses and drops any existing popup, then shows a new focusable one below the
     * account row with layout_option; false only dismisses and clears it.
     */
    public void uploadOptionPop(boolean show_flag) {

        if (show_flag) {
            if (selectPopupWindow != null) {
                if (selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                selectPopupWindow = null;
            }
            selectPopupWindow = new PopupWindow(layout_option, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            selectPopupWindow.showAsDropDown(hl_ll_account, 0, 0);
            selectPopupWindow.setOutsideTouchable(true);
            selectPopupWindow.update();
        } else {
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
                selectPopupWindow = null;
            }
        }
    }
}
