/*
 * Shows a masked password prompt that switches a sandbox flag on or off. On submit it reads the
 * bundled asset sanbox.json and compares the MD5 of the typed password with the file's "password"
 * value. On a match it flips the "isSanbox" string in the "sanbox" preferences between "true" and
 * "false", shows a toast and finishes the activity. A wrong password does nothing visible.
 */
package com.belrevex.overseas.sdk.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.MD5Util;
import com.belrevex.overseas.sdk.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SanboxPwdFragment extends BaseFragment {

    TextView sanboxPwd;

    Button btnSubmit;

    private SharedPreferences sp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_fragment_sanbox_pwd, container, false);
        initView(view);
        TitleFragment.setValues(mActivity, view);
        // The keyboard's done action on the password field is tied to the submit button.
        Util.processKeyDone(sanboxPwd, btnSubmit);

        sanboxPwd.setTypeface(Typeface.DEFAULT);
        sanboxPwd.setTransformationMethod(new PasswordTransformationMethod());
        return view;
    }

    private void initView(View view) {
        sanboxPwd = (TextView) view.findViewById(R.id.hl_sdk_old_pwd);
        btnSubmit = (Button) view.findViewById(R.id.hl_Submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChange();
            }
        });
    }

    /**
     * Reads and parses the asset first; a read failure returns early, so a missing file never
     * reaches the JSON step.
     */
    public void doChange() {
        String pwd = sanboxPwd.getText().toString();
        InputStream is;
        BufferedReader bufferedReader = null;
        String fileContent = null;
        try {
            is = mActivity.getAssets().open("sanbox.json");
            bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String temp;
            // Lines are joined without separators, which a single JSON object tolerates.
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            fileContent = stringBuilder.toString();
            is.close();
            bufferedReader.close();

        } catch (Exception e) {
            // Any read or decoding error is only logged, and the tap has no other effect.
            LogUtil.e("读取sanbox.json错误！");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            // Mode 0 is Context.MODE_PRIVATE.
            sp = mActivity.getSharedPreferences("sanbox", 0);
            // A missing key reads as "", which counts as off, so the first correct password turns
            // sandbox on.
            String isSanbox = sp.getString("isSanbox", "");
            // A missing "password" key throws JSONException, which is caught below. A mismatch
            // skips the block with no message.
            if (MD5Util.toMD5(pwd).equals(jsonObject.get("password"))) {
                SharedPreferences.Editor editor = sp.edit();
                if ("true".equals(isSanbox)) {
                    //当已经开启沙箱时，关闭沙箱
                    editor.putString("isSanbox", "false");
                    Toast.makeText(mActivity, "沙箱模式已关闭，请关闭应用重试！", Toast.LENGTH_SHORT).show();
                } else {
                    //当没有开启沙箱时，开启沙箱
                    editor.putString("isSanbox", "true");
                    Toast.makeText(mActivity, "沙箱模式已开启，请关闭应用重试！", Toast.LENGTH_SHORT).show();
                }
                // commit writes synchronously, so the flag is stored before the activity finishes.
                editor.commit();
                mActivity.finish();
            }
        } catch (JSONException e) {
            // Parse or lookup failures are logged and leave the preference unchanged.
            LogUtil.e("开启沙箱或者关闭沙箱出现问题！");
            e.printStackTrace();
        }


    }
}
