/*
 * Builds a test-channel login screen entirely in code: username and password rows, a
 * simulated-login button, a register button, and a scrolling note listing lifecycle methods not
 * yet called. Login posts the typed passport and password, plus the productId from the launching
 * Intent's extras, to the url in those extras. On success it saves the credentials to preferences,
 * stores the response in AbstractChannelInterfaceImpl.userLoginResponse, reports it through the
 * FASTACCESS login callback and closes. Register asks for a name in a dialog and posts it with the
 * fixed default password; success only fills the form, so a login click must follow. Credentials
 * saved by a successful login are read back at the end of onCreate to prefill the fields.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.DensityUtil;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpTaskWrapper;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 测试渠道的登录/注册界面
 */
public class FastAccessLoginActivity extends Activity {
    /**
     * Login form fields; after a successful registration, the dialog's account and the default
     * password are written back into them.
     */
    private EditText editText_account;
    private EditText editText_password;

    /**
     * Replaced with a new EditText on each register click and read by mAccountCommitListener, so
     * Commit reads the input of the most recently shown dialog.
     */
    EditText mEtAccount = null;
    private final String defaultAccount = "";
    /**
     * Used as the prefill when nothing is saved, shown in the register dialog title, and sent as
     * the password of every registration.
     */
    private final String defaultPassword = "abcdef";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setFullScreen(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // OR-ing 0xff000000 sets the alpha byte, giving opaque 0xffeeeeee, a light gray; the bare
        // int 0xeeeeee would have alpha 0 and be fully transparent.
        linearLayout.setBackgroundColor(0xeeeeee | 0xff000000);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        relativeLayout.setPadding(0, 21, 0, 10);
        // The id lets the label below align to this field through RelativeLayout rules; ids 1 and
        // 2 only need to be unique within their own RelativeLayout.
        int editTextId = 1;
        editText_account = new EditText(this);
        editText_account.setId(editTextId);
        editText_account.setInputType(InputType.TYPE_CLASS_TEXT);
        // The 80sp left padding keeps typed text clear of the label, which sits over the field's
        // left edge in the same RelativeLayout.
        editText_account.setPadding(DensityUtil.sp2px(this, 80), 0, 0, 0);
        editText_account.setText("");
        editText_account.setTextColor(Color.BLACK);
        editText_account.setSaveEnabled(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DensityUtil.dp2px(this, 1), 0);
        relativeLayout.addView(editText_account, layoutParams);

        TextView textView = new TextView(this);
        textView.setText("用户名：");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(0x3f3f3f | 0xff000000);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setPadding(DensityUtil.dp2px(this, 7), 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning both the top and the bottom to the field stretches the label to the field's
        // height, so CENTER_VERTICAL puts it on the same line as the typed text.
        layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, editTextId);
        layoutParams1.addRule(RelativeLayout.ALIGN_TOP, editTextId);
        relativeLayout.addView(textView, layoutParams1);

        LinearLayout.LayoutParams layoutParams_r = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams_r.setMargins(15, 62, 15, 0);
        linearLayout.addView(relativeLayout, layoutParams_r);

        RelativeLayout relativeLayout2 = new RelativeLayout(this);
        relativeLayout2.setBackgroundColor(Color.WHITE);
        relativeLayout2.setPadding(0, 21, 0, 10);

        int editTextId2 = 2;
        editText_password = new EditText(this);
        // Adding the password variation to TYPE_CLASS_TEXT masks the typed characters.
        editText_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText_password.setId(editTextId2);
        editText_password.setPadding(DensityUtil.sp2px(this, 80), 0, 0, 0);
        editText_password.setText(defaultPassword);
        editText_password.setTextColor(Color.BLACK);
        editText_password.setSaveEnabled(true);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, 0, DensityUtil.dp2px(this, 1), 0);
        relativeLayout2.addView(editText_password, layoutParams2);

        TextView textView2 = new TextView(this);
        textView2.setText("密    码：");
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        textView2.setTextColor(0x3f3f3f | 0xff000000);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView2.setPadding(DensityUtil.dp2px(this, 7), 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams7.addRule(RelativeLayout.ALIGN_BOTTOM, editTextId2);
        layoutParams7.addRule(RelativeLayout.ALIGN_TOP, editTextId2);
        relativeLayout2.addView(textView2, layoutParams7);

        LinearLayout.LayoutParams layoutParams_r2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams_r2.setMargins(15, 0, 15, 0);
        linearLayout.addView(relativeLayout2, layoutParams_r2);
        LinearLayout linearLayout_btn = new LinearLayout(this);
        linearLayout_btn.setOrientation(LinearLayout.HORIZONTAL);

        Button loginButton = new Button(this);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setText("模拟登录");
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time and captured as finals, so the response callback saves
                // exactly the values that were sent.
                final String account = editText_account.getText().toString();
                final String pwd = editText_password.getText().toString();
                // Expects the launching Intent to carry the string extras "url" and "productId";
                // the request goes to that url.
                Bundle bundle = getIntent().getExtras();
                String url = bundle.getString("url");
                String productId = bundle.getString("productId");
                Map<String, String> params = new HashMap<String, String>();
                // Login sends the account under the key "passport", while registration below sends
                // it under "account".
                params.put("passport", account);
                params.put("password", pwd);
                params.put("productId", productId);
                BelrevexHttpTaskWrapper.getInstance(FastAccessLoginActivity.this, new BelrevexHttpResponse<UserLoginResponse>() {
                    @Override
                    public void onSuccess(UserLoginResponse user) {
                        LogUtil.d(user.getNickName() + "," + user);
                        // onCreate reads these preferences back to prefill the form the next time
                        // the screen opens.
                        PreferencesUtils.putInt(FastAccessLoginActivity.this, "demoType", 1);
                        PreferencesUtils.putString(FastAccessLoginActivity.this, "demoUserName", account);
                        PreferencesUtils.putString(FastAccessLoginActivity.this, "demoPassword", pwd);
                        // The response is stored in the shared static first, and the callback is
                        // then handed that static value.
                        AbstractChannelInterfaceImpl.userLoginResponse = user;
                        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginSuccess(
                                        AbstractChannelInterfaceImpl.userLoginResponse);
                        // The screen is finished only on success, so it stays open for another
                        // attempt after an error.
                        FastAccessLoginActivity.this.finish();
                    }

                    @Override
                    public void onError(BelrevexException e) {
                        LogUtil.d(e.getMessage());
                        Toast.makeText(FastAccessLoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        // A failure reaches the user as a toast and the game through
                        // onLoginFailed, with the same message.
                        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginFailed(e.getMessage());
                    }
                }).setUrl(url).setParams(params).execute();
            }
        });
        // Both buttons are 100dp wide with 2dp margins on every side, converted to pixels through
        // DensityUtil.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 100), LayoutParams.WRAP_CONTENT);
        layoutParams3.setMargins(DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2));
        linearLayout_btn.addView(loginButton, layoutParams3);
        Button registerButton = new Button(this);
        registerButton.setText("注册");
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtAccount = new EditText(FastAccessLoginActivity.this);
                // The dialog cannot be cancelled, so Commit is its only exit. Its title tells the
                // user the password will be the default.
                new AlertDialog.Builder(FastAccessLoginActivity.this).setTitle("请输入用户名，密码默认为" + defaultPassword).setCancelable(false).setView(mEtAccount)
                                .setPositiveButton("Commit", mAccountCommitListener).show();
            }
        });
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(DensityUtil.dp2px(this, 100), LayoutParams.WRAP_CONTENT);
        layoutParams4.setMargins(DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 2));
        linearLayout_btn.addView(registerButton, layoutParams4);
        LinearLayout.LayoutParams layoutParams_btn = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centers the wrap-content button row horizontally within the vertical layout.
        layoutParams_btn.gravity = Gravity.CENTER;
        linearLayout.addView(linearLayout_btn, layoutParams_btn);

        ScrollView scrollview = new ScrollView(this);
        scrollview.setBackgroundColor(0xeeeeee | 0xff000000);

        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams5.setMargins(DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15), DensityUtil.dp2px(this, 15));
        // Added last with MATCH_PARENT height, the scroll area fills the space below the buttons.
        linearLayout.addView(scrollview, layoutParams5);

        String namePre = "未调用Activity生命周期方法：\n\n";
        // The string form of getNotInvokedMethods() appears under a heading that labels it as
        // Activity lifecycle methods not yet called.
        String name = FASTACCESSChannelInterfaceImpl.instance.getNotInvokedMethods().toString();
        // The notes say this screen appears only in the base game package and is replaced by each
        // channel's own login in channel builds. They also say success triggers onLoginSuccess,
        // and that some channels never call onLoginFailed, so games should keep a login button and
        // not block here.
        String endStr = "\n\n说明：\n\n"
                        + "1.此界面为测试渠道登录界面，仅会出现在游戏母包中，在打出的渠道包中此界面会被替换成各个渠道的登录界面\n\n"
                        + "2.登录成功后，会回调onLoginSuccess\n\n"
                        + "3.登录失败或取消登录后，通常情况下会回调onLoginFailed，但有部分渠道不会进行回调；所以为了兼容所有渠道，建议游戏添加登录按钮，同时勿在登陆界面做阻塞操作";
        SpannableStringBuilder builder = new SpannableStringBuilder(namePre + name + endStr);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan defSpan = new ForegroundColorSpan(0x3f3f3f | 0xff000000);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
        int start = 0;
        // Each span starts where the previous one ended, because start is advanced inside the
        // call. The heading is 20 chars, so blue covers 0–20; if name has 10 chars, red covers
        // 20–30 and the default color runs from 30 to the end.
        builder.setSpan(blueSpan, start, (start += namePre.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(redSpan, start, (start += name.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
        builder.setSpan(defSpan, start, (start += endStr.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView3 = new TextView(this);
        textView3.setText(builder);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollview.addView(textView3, layoutParams6);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Set only after every view has been attached to the tree.
        setContentView(linearLayout, params);

        // Prefills from values saved by a previous successful login, falling back to an empty
        // account and the default password.
        editText_account.setText(PreferencesUtils.getString(this, "demoUserName", defaultAccount));
        editText_password.setText(PreferencesUtils.getString(this, "demoPassword", defaultPassword));
        PreferencesUtils.getInt(this, "demoType", -1);
    }

    @Override
    public void onBackPressed() {
        // Leaving with Back counts as a failed login with a null message, reported before
        // super.onBackPressed closes the activity.
        FASTACCESSChannelInterfaceImpl.instance.getLoginCallback().onLoginFailed(null);
        super.onBackPressed();
    }

    /**
     * Handles Commit in the register dialog: it validates the typed name and, if valid, posts a
     * registration request.
     */
    DialogInterface.OnClickListener mAccountCommitListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Trimmed so that surrounding spaces neither fail the pattern nor become part
                    // of the registered account.
                    final String account = mEtAccount.getText().toString().trim();
                    // The lookaheads reject a leading or trailing underscore, and the body allows
                    // only ASCII letters, digits and underscores: "a_b" passes, while "_ab", "ab_"
                    // and "a-b" fail.
                    if (!TextUtils.isEmpty(account) && Pattern.matches("^(?!_)(?!.*?_$)[a-zA-Z0-9_]+$", account)) {
                        // Registration takes its productId and base URL from the channel's build
                        // package info, not from the Intent extras that login uses.
                        BuildPackageInfo bpi = FASTACCESSChannelInterfaceImpl.instance.getBuildPackageInfo();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("account", account);
                        params.put("password", defaultPassword);
                        // Appending an empty string turns the product id into a String, whatever
                        // type getProductId returns.
                        params.put("productId", bpi.getProductId() + "");
                        BelrevexHttpTaskWrapper.getInstance(FastAccessLoginActivity.this, new BelrevexHttpResponse<UserLoginResponse>() {
                            @Override
                            public void onSuccess(UserLoginResponse value) {
                                Toast.makeText(FastAccessLoginActivity.this, "注册成功！", Toast.LENGTH_LONG).show();
                                // Registering does not log in; it only fills the form so that the
                                // login button can be pressed next.
                                editText_account.setText(account);
                                editText_password.setText(defaultPassword);
                            }

                            @Override
                            public void onError(BelrevexException e) {
                                Toast.makeText(FastAccessLoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }).setUrl(bpi.getAccessOpenApiUrl() + "/login/register.hl").setParams(params).execute();
                    } else {
                        // The toast repeats the account rule for the user: only letters, digits
                        // and underscores, with no underscore at the start or end.
                        Toast.makeText(FastAccessLoginActivity.this, "请输入合法的账号！\n账号必须只有字母、数字和下划线且不能以下划线开头和结尾", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
