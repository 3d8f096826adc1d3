/*
 * Lists short-term payment items for one pay channel in a grid. It starts a third-party payment
 * when the user confirms an item or presses the pay button. Items come from a server call that
 * splits them by channel into a static map shared by every instance. Later openings reuse the
 * cached list for their channel until the close button or the back key clears it. showData copies
 * the cached list into the adapter's own list in place. Payments go through HLSdk.thirdPartyPay
 * with PayActivity.payCallback after the item id and pay type are written into the OrderInfo
 * singleton.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.adapter.SMSpayTypesAdapter;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.SMSPayProductInfo;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.MyProgressDialog;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;
import com.belrevex.overseas.sdk.util.Util;
import com.belrevex.overseas.sdk.view.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentActivity extends Activity implements View.OnClickListener, SMSpayTypesAdapter.OnPayTypeClickListener {
    private static String TAG = AgentActivity.class.getSimpleName();
    private SMSPayProductInfo mSMSPayProductInfo;
    private RecyclerView recyclerView;
    private PayChannelModel.PayChannel payChannel;
    private SMSpayTypesAdapter adapter;
    /**
     * Static, so it outlives the activity. Keys are PayChannel values, and a missing or empty
     * entry triggers a fresh fetch in initDatas.
     */
    private static Map<String, List<ShortTermItem>> shortTermItemsMap = new HashMap<String, List<ShortTermItem>>();
    boolean landscape;
    private MyProgressDialog loadingDialog;
    String listjsr = "[{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"},{\"id\":\"1\",\"desc\":\"10元=100元宝\"}]";
    /**
     * Time of the last accepted click, used for the two-second debounce in onClick.
     */
    private Long lastClickMills = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("PayActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // If reading the orientation or the extra throws, landscape defaults to true and
        // payChannel may stay null, in which case initDatas loads nothing.
        try {
            landscape = Util.isScreenOrientationLandscape(this);
            payChannel = (PayChannelModel.PayChannel) getIntent().getSerializableExtra("payChannel");
        } catch (Exception e) {
            landscape = true;
        }
        // Must precede setContentView. initViews must run before initDatas so that recyclerView is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hl_pay_cashcard);
        int color = getResources().getColor(R.color.hl_pay_base_color);
        Util.setStatusBarColor(this, color);
        initViews();
        initDatas();
    }

    private void initDatas() {
        // Two columns in portrait, four in landscape; the same count is passed to the adapter.
        int spanCount = 2;
        if (landscape) {
            spanCount = 4;
        }
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, spanCount));
        adapter = new SMSpayTypesAdapter(this, showShortTermItems, spanCount);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        if (null != payChannel) {
            // Fetches only when this channel has no cached list or an empty one; otherwise it
            // shows the cached items at once.
            if (null == shortTermItemsMap.get(this.payChannel.getValue()) || shortTermItemsMap.get(this.payChannel.getValue()).isEmpty()) {
                getDate();
            } else {
                showData();
            }
        }
    }

    private void getDate() {
        BelrevexHttpMethods.getInstance().getShortTermItem(this, new ObserverOnNextAndErrorListener<List<ShortTermItem>>() {
            @Override
            public void onNext(List<ShortTermItem> shortTermItems) {
                List<ShortTermItem> bluePayShortTermItems = new ArrayList<>();
                List<ShortTermItem> molShortTermItems = new ArrayList<>();
                List<ShortTermItem> codapayShortTermItems = new ArrayList<>();
                List<ShortTermItem> mycardShortTermItems = new ArrayList<>();
                // Each item goes to the list whose channel string matches; an item naming none of
                // the four channels is dropped.
                for (ShortTermItem item : shortTermItems) {
                    if ("bluepay".equals(item.getPayChannel())){
                        bluePayShortTermItems.add(item);
                    }
                    if ("mol".equals(item.getPayChannel())){
                        molShortTermItems.add(item);
                    }
                    if ("coda".equals(item.getPayChannel())){
                        codapayShortTermItems.add(item);
                    }
                    if ("mycard".equals(item.getPayChannel())){
                        mycardShortTermItems.add(item);
                    }
                }
                // All four entries are replaced on every fetch, even with empty lists, so a
                // channel with no items is fetched again on the next opening.
                shortTermItemsMap.put(PayChannelModel.PayChannel.BLUEPAY.getValue(),bluePayShortTermItems);
                shortTermItemsMap.put(PayChannelModel.PayChannel.MOL.getValue(), molShortTermItems);
                shortTermItemsMap.put(PayChannelModel.PayChannel.CODAPAY.getValue(), codapayShortTermItems);
                shortTermItemsMap.put(PayChannelModel.PayChannel.MYCARD.getValue(), mycardShortTermItems);
                showData();
            }

            @Override
            public void onError(BelrevexException e) {
                // On failure only a message is shown; the map is left unchanged.
                T.show(AgentActivity.this, e.getMessage(), false);
            }
        });
    }

    private void showData() {
        // Returns without touching the grid when the channel has no entry, for instance a channel
        // outside the four filled by getDate.
        if (null == shortTermItemsMap.get(this.payChannel.getValue())) {
            LogUtil.print("没有短代数据");
            return;
        }
        // Cleared and refilled rather than reassigned, because the adapter holds a reference to
        // this final list.
        showShortTermItems.clear();
        showShortTermItems.addAll(shortTermItemsMap.get(this.payChannel.getValue()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Created with the instance, before onCreate runs, so initDatas can hand it to the adapter.
     */
    final List<ShortTermItem> showShortTermItems = new ArrayList<>();

    private void initViews() {
        if (loadingDialog == null) {
            loadingDialog = new MyProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        TextView closeBtn = (TextView) findViewById(R.id.hl_btn_close);
        TextView payDetailBtn = (TextView) findViewById(R.id.hl_btn_pay_detail);
        TextView doPayBtn = (TextView) findViewById(R.id.hl_btn_docashcard);
        ImageView doPayIv = (ImageView) findViewById(R.id.hl_iv_docashcard);
        payDetailBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
        payDetailBtn.setOnClickListener(this);
        doPayBtn.setOnClickListener(this);
        doPayIv.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.hl_rv_payTypes);
        // For CODAPAY the pay icon and the hl_tv_docashcard view are hidden, leaving only the text
        // pay button.
        if (payChannel == PayChannelModel.PayChannel.CODAPAY) {
            doPayIv.setVisibility(View.GONE);
            findViewById(R.id.hl_tv_docashcard).setVisibility(View.GONE);
        }
    }

    /**
     * shortTermItemsMap 要清空
     */
    @Override
    public void onClick(View v) {
        // Ignores any click within 2000 ms of the last accepted one. After an accepted click at
        // 10000, a click at 11500 is dropped and one at 12000 passes.
        if (System.currentTimeMillis() - lastClickMills < 2000) {
            return;
        }
        lastClickMills = System.currentTimeMillis();
        if (v.getId() == R.id.hl_btn_close) {
            // Clearing the shared cache means the next opening fetches fresh items.
            shortTermItemsMap.clear();
            finish();
        } else if (v.getId() == R.id.hl_btn_docashcard || v.getId() == R.id.hl_iv_docashcard) {
            // A CASHCARD payment carries no item, so any item id left by an earlier confirmed item
            // is cleared first.
            OrderInfo.getInstance().setItemId(null);
            HLSdk.thirdPartyPay(this, payChannel, ServerPayType.CASHCARD, PayActivity.payCallback);
        }
    }

    @Override
    public void onPayTypeClick(final ShortTermItem mShortTermItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.hl_agentpay_confirm_dialog_title);
        builder.setMessage(getString(R.string.hl_agentpay_confirm_dialog_msg) + mShortTermItem.getDescription());
        // The negative button does nothing itself; pressing it only closes the dialog.
        builder.setNegativeButton(R.string.dialog_exit_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.hl_agentpay_confirm_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item id and pay type are written to the OrderInfo singleton before the
                // payment call starts.
                OrderInfo.getInstance().setItemId(mShortTermItem.getItemId());
                OrderInfo.getInstance().setPay_type(ServerPayType.DUANDAI.getType());
                HLSdk.thirdPartyPay(AgentActivity.this, payChannel, ServerPayType.DUANDAI, PayActivity.payCallback);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        Util.setDialogFullScreen(dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back behaves like the close button: the cache is cleared and the key is consumed, so
            // the default back handling does not also run.
            shortTermItemsMap.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a purchase success for the purchase request is passed on to this activity's caller
        // before it finishes.
        if (requestCode == WebViewPurchaseActitivy.request_purchase_code && resultCode == WebViewPurchaseActitivy.result_purchase_success) {
            setResult(WebViewPurchaseActitivy.result_purchase_success);
            finish();
        }
        // The loading dialog is dismissed on any result, and the field is nulled.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("PayActivity", "onDestroy");
        super.onDestroy();
        // Dismissing on destroy keeps a shown dialog from outliving the activity's window.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
