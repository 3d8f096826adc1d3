/*
 * Shows a payment test screen: a colored summary built from the intent's payParams JSON and
 * extras, plus a dialog that cannot be cancelled and asks for a callback address. On Commit the
 * address replaces "notifyUrl" in the intent's "data" string. The result goes into the data field,
 * is shown below the summary and is saved to notify.txt, whose part before "?" pre-fills the
 * dialog on a later launch. The visit and copy buttons read data, which stays null until Commit
 * runs with non-empty input. A visit that gets "ok" back reports success through the channel's pay
 * callback, and closing reports a cancel failure.
 */
package com.belrevex.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FastAccessNotifyActivity extends Activity {

    /**
     * Full notify URL built by the commit listener and used by the visit and copy buttons.
     */
    String data;
    private TextView textView2;

    /**
     * Converts dp to pixels using the display density, truncating toward zero; for example 100 dp
     * at density 2.0 gives 200.
     */
    private int dipToPx(float dip, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Same conversion for sp units, which also follow the user's font scale; here it only sets
     * text view padding.
     */
    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private EditText mEtNotifyUrl = null;
    /**
     * Name of the file under /sdcard that writeFile overwrites with the last URL and readFile
     * restores it from.
     */
    private String fileName = "notify.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysUtil.setFullScreen(this);
        LinearLayout mainLt = new LinearLayout(this);
        mainLt.setOrientation(LinearLayout.VERTICAL);
        // pp may be null, and the check below then leaves the id and extension segments empty.
        PayParams pp = JSON.parseObject(getIntent().getStringExtra("payParams"), PayParams.class);

        String preId = "";
        String id = "";
        String preExt = "";
        String ext = "";
        String currency = "";
        // Without payParams or an item id, preId, id, preExt and ext stay empty, so their text
        // segments and span ranges below have zero length.
        if (pp != null && !TextUtils.isEmpty(pp.getItemId())) {
            preId = "产品ID（海外版必审核）：";
            id = pp.getItemId() + "\n";
            preExt = "\n扩展信息：";
            currency = pp.getExtendParam("currency");
            if (!TextUtils.isEmpty(currency)) {
                ext += "币种=" + currency + ",\n    ";
            }
            // A payType of "1", or none at all, gives the wallet label. "2" gives the card/SMS
            // label, and any other value gives the error label.
            String payType = pp.getExtendParam("payType");
            if (!TextUtils.isEmpty(payType)) {
                if ("1".equals(payType)) {
                    ext += "支付方式=钱包,\n    ";
                } else if ("2".equals(payType)) {
                    ext += "支付方式=钱点卡短代类,\n    ";
                } else {
                    ext += "支付方式错误,\n    ";
                }
            } else {
                ext += "支付方式=钱包,\n    ";
            }
            // Only the exact string "false" shows third-party payment as false; null or any other
            // value shows true.
            String isSupportThirdPayment = pp.getExtendParam("isSupportThirdPayment");
            if ("false".equals(isSupportThirdPayment)) {
                ext += "显示第三方支付=false";
            } else {
                ext += "显示第三方支付=true";
            }
        }

        String pre = "产品名称：";
        String content = getIntent().getStringExtra("itemName");
        String pre2 = "\n支付金额：";
        // The amount extra is in hundredths. 1999 becomes 19.99f and shows as "￥19.99", or
        // "USD19.99" when currency is USD. 100 shows as "1.0" because float concatenation keeps at
        // least one decimal.
        String content2 = (TextUtils.isEmpty(currency) ? "￥" : currency) + getIntent().getIntExtra("amount", 0) / (float) 100;
        String pre3 = "\n1、默认产品密钥为：";
        String content3 = "aaabbbccc";
        String pre4 = "\n2、下面地址默认也会存放在手机根目录的notifyUrl.txt文件中";

        // Pre-fills the dialog input, but a readable notify.txt is applied afterwards and wins.
        String key = getIntent().getStringExtra("NOTIFY_URL_KEY");

        // The concatenation order here must match the order of the offset steps below, because
        // each span range is found by adding the next segment's length to the running end.
        SpannableStringBuilder sp = new SpannableStringBuilder(preId + id + pre + content + pre2 + content2 + preExt + ext + pre3 + content3 + pre4);

        // Red marks the item id and key, dark grey the labels, blue the item name, and orange the
        // amount and extension values.
        ForegroundColorSpan span0 = new ForegroundColorSpan(0xffff0000);
        ForegroundColorSpan span1 = new ForegroundColorSpan(0xff3f3f3f);
        ForegroundColorSpan span2 = new ForegroundColorSpan(0xff0000ff);
        ForegroundColorSpan span3 = new ForegroundColorSpan(0xffe58c37);

        // Offsets start at 0 and each step turns the previous end into the next start, so the
        // spans tile the text with no gaps.
        int start = 0;
        int end = preId.length();
        sp.setSpan(CharacterStyle.wrap(span1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += id.length();
        sp.setSpan(CharacterStyle.wrap(span0), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += pre.length();
        sp.setSpan(CharacterStyle.wrap(span1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += content.length();
        sp.setSpan(CharacterStyle.wrap(span2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += pre2.length();
        sp.setSpan(CharacterStyle.wrap(span1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += content2.length();
        sp.setSpan(CharacterStyle.wrap(span3), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += preExt.length();
        sp.setSpan(CharacterStyle.wrap(span1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += ext.length();
        sp.setSpan(CharacterStyle.wrap(span3), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += pre3.length();
        sp.setSpan(CharacterStyle.wrap(span1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end;
        end += content3.length();
        sp.setSpan(CharacterStyle.wrap(span0), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Java evaluates arguments left to right, so the start argument is the old end, and end
        // then moves forward by pre4's length to the end of the text.
        sp.setSpan(CharacterStyle.wrap(span1), end, end += pre4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = new TextView(this);
        tv.setBackgroundColor(0xffffffff);
        tv.setText(sp);
        tv.setTextColor(0xff3f3f3f);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setPadding(spToPx(7), spToPx(7), 0, spToPx(7));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // setMargins takes raw pixels, so these margins are not density-scaled, unlike the button
        // sizes below.
        lp.setMargins(15, 62, 15, 0);
        mainLt.addView(tv, lp);

        textView2 = new TextView(this);
        textView2.setBackgroundColor(0xffffffff);
        textView2.setTextColor(0xff3f3f3f);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView2.setPadding(spToPx(7), spToPx(7), 0, spToPx(7));
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(15, 15, 15, 0);
        mainLt.addView(textView2, lp);
        LinearLayout btLt = new LinearLayout(this);
        btLt.setOrientation(LinearLayout.HORIZONTAL);
        btLt.setGravity(Gravity.CENTER);
        Button visitButton = new Button(this);
        visitButton.setText("直接访问");
        visitButton.setGravity(Gravity.CENTER);
        visitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        visitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends a request to data. Code 1 with a body not starting with "failed to connect
                // to" counts as a reply, which is toasted. Only a case-insensitive "ok" reports
                // success to the pay callback and closes the screen; any other outcome shows the
                // timeout toast.
                new HttpTask(FastAccessNotifyActivity.this, new AsyncHttpResponse() {
                    @Override
                    public void getMsg(int code, String doGet) {
                        if (1 == code && doGet != null && !doGet.startsWith("failed to connect to")) {
                            Toast.makeText(FastAccessNotifyActivity.this, doGet, Toast.LENGTH_SHORT).show();
                            if ("ok".equalsIgnoreCase(doGet)) {
                                FASTACCESSChannelInterfaceImpl.instance.getPayCallback().onSuccess("");
                                FastAccessNotifyActivity.this.finish();
                            }
                        } else {
                            Toast.makeText(FastAccessNotifyActivity.this, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setUrl(data).executeOnHttpTaskExecutor();
            }
        });

        // Each of the three buttons is a fixed 100 dp wide with 2 dp margins, centered in the
        // horizontal row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dipToPx(100, this), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dipToPx(2, this), dipToPx(2, this), dipToPx(2, this), dipToPx(2, this));
        btLt.addView(visitButton, layoutParams);
        Button copyButton = new Button(this);
        copyButton.setText("复制地址");
        copyButton.setGravity(Gravity.CENTER);
        copyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever data holds at click time, which is the URL from the last
                // successful Commit.
                clipboard.setText(data);
                Toast.makeText(FastAccessNotifyActivity.this, "成功复制到剪切板！", Toast.LENGTH_SHORT).show();
            }
        });
        layoutParams = new LinearLayout.LayoutParams(dipToPx(100, this), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dipToPx(2, this), dipToPx(2, this), dipToPx(2, this), dipToPx(2, this));
        btLt.addView(copyButton, layoutParams);
        Button closeButton = new Button(this);
        closeButton.setText("关闭");
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing reports a failure with "Pay Cancel" so the caller's pay callback gets a
                // result before the screen ends.
                FASTACCESSChannelInterfaceImpl.instance.getPayCallback().onFail("Pay Cancel");
                FastAccessNotifyActivity.this.finish();
            }
        });
        layoutParams = new LinearLayout.LayoutParams(dipToPx(100, this), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dipToPx(2, this), dipToPx(2, this), dipToPx(2, this), dipToPx(2, this));
        btLt.addView(closeButton, layoutParams);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLt.addView(btLt, lp);

        ViewGroup.LayoutParams lpp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ScrollView sv = new ScrollView(this);

        sv.addView(mainLt, lpp);
        // The scroll view wraps the whole column so the summary and buttons stay reachable on
        // short screens.
        setContentView(sv, lpp);

        mEtNotifyUrl = new EditText(this);
        mEtNotifyUrl.setHint("这里输入回调地址(由游戏服务端开发提供)");
        if (!TextUtils.isEmpty(key)) {
            mEtNotifyUrl.setText(key);
        }
        // A file read, even an empty one, is applied after the intent key and replaces it; null
        // means the file could not be opened or read.
        String defaultKey = readFile();
        if (defaultKey != null) {
            // keep only the saved address without its query string
            defaultKey = defaultKey.split("\\?")[0];
            mEtNotifyUrl.setText(defaultKey);
        }
        // With cancelling disabled, back presses and outside taps do not close the dialog, leaving
        // Commit as the way out.
        new AlertDialog.Builder(this).setTitle("请输入回调地址(由游戏服务端开发提供)").setCancelable(false).setView(mEtNotifyUrl).setPositiveButton("Commit", mNotifyUrlCommitListener).show();
    }

    private DialogInterface.OnClickListener mNotifyUrlCommitListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Empty or whitespace-only input skips the update, leaving data, the second
                    // text view and the saved file unchanged.
                    String content = mEtNotifyUrl.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        if (!content.startsWith("http://") && !content.startsWith("https://")) {
                            content = "http://" + content;
                        }
                        // Every occurrence of "notifyUrl" in the data extra is replaced. The saved
                        // file receives the full result, query string included, and onCreate later
                        // strips that query when restoring.
                        data = getIntent().getStringExtra("data").replace("notifyUrl", content);
                        textView2.setText(data);
                        writeFile(data);
                    }
                    break;
            }
        }

    };

    @SuppressLint("SdCardPath")
    private void writeFile(String content) {
        FileWriter fw = null;
        try {
            // Replaces any earlier content with the new URL; an I/O error is only printed, and
            // data stays set in memory.
            fw = new FileWriter("/sdcard/" + fileName);
            fw.write(content);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SdCardPath")
    private String readFile() {
        FileReader fr = null;
        try {
            fr = new FileReader("/sdcard/" + fileName);
            // Takes at most 1000 characters from a single read, so only that first chunk is
            // returned.
            char[] buf = new char[1000];
            // read returns -1 on an empty file, so the copy loop is skipped and an empty string
            // comes back.
            int len = fr.read(buf);
            fr.close();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; i++) {
                sb.append(buf[i]);
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the file is missing or unreadable; onCreate then keeps the intent's key in
        // the input.
        return null;
    }

}
