/*
 * Shows the payment-method picker for the current order and sends the chosen channel to a payment
 * route. onCreate reads the view model (wallet or cash card) from the intent extras, builds the
 * list from the matching channel set and fills the header from the OrderInfo singleton. The
 * adapter reports taps through onPayTypeClick, which only records the channel. The pay button then
 * calls HLSdk.thirdPartyPay, opens AgentActivity or starts GooglePay, each wired to a local
 * callback that forwards outcomes to the static payCallback. Results from AgentActivity and
 * GooglePay come back through onActivityResult, and closing or going back reports a failure.
 */
package com.belrevex.overseas.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.adapter.SdkPayTypesAdapter;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.module.googlepay.GooglePay;
import com.belrevex.overseas.sdk.service.base.MyProgressDialog;
import com.belrevex.overseas.sdk.util.BelrevexToast;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;
import com.belrevex.overseas.sdk.view.MaxHeightView;

import java.util.ArrayList;

/**
 *  支付应用层统一入口的activity,用于递送和分发界面
 *
 */
public class PayActivity extends Activity implements View.OnClickListener,
        SdkPayTypesAdapter.OnPayTypeClickListener {
    private static String TAG = "PayActivity";
    /**
     * Time of the last click handled by onClick, used to ignore repeated taps within two seconds.
     */
    private Long lastClickMills = 0L;
    boolean landscape;// 用于标识横屏
    private String payActivityModel;// 需要渲染的对应界面
    /**
     * Model names compared against the payActivityModel extra; initDatas and initViews check only
     * for the wallet value, so any other value gets the cash-card channels and layout there.
     */
    public static String PAYACTIVITY_MODEL_WALLET = "PAYACTIVITY_MODEL_WALLET";
    public static String PAYACTIVITY_MODEL_CASHCARD = "PAYACTIVITY_MODEL_CASHCARD";
    private TextView tvItemName, tvAmount;//  钱包界面特有的view
    private LinearLayout hl_pay_include_goods_msg;
    private ArrayList<PayChannelModel> allChannel;// 支付界面渠道model数据
    private PayChannelModel channelModel;// 用于标示需要支付的渠道
    private SdkPayTypesAdapter adapter;// 支付方式列表的adapter
    private RecyclerView recyclerView;// 支付方式列表
    /**
     * Static so that WebViewPurchaseActitivy can report success through it as well; nothing in
     * this class clears it, so it outlives this activity.
     */
    public static PayCallback payCallback;// 设置支付回调
    private MyProgressDialog loaingDialog;
    /**
     * Static so that the instance created in onClick can be reached from onActivityResult and
     * released in onDestroy, which sets it back to null.
     */
    public static GooglePay googlePay;// google的支付方法
    private MaxHeightView mhv_rv;// 用于适配rv的高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        int column;
        Bundle bundle = getIntent().getExtras();// 获取透传下来的数据
        // If the orientation check or reading the extras throws, the layout falls back to
        // landscape.
        try {
            landscape = Util.isScreenOrientationLandscape(this);// 获取屏幕方向
            // A missing extra selects the cash-card view.
            payActivityModel = bundle.getString("payActivityModel", PAYACTIVITY_MODEL_CASHCARD);
        } catch (Exception e) {
            landscape = true;
        }
        // Must run before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hl_pay_main);
        int iStatusBarColor = getResources().getColor(R.color.hl_pay_base_color);
        Util.setStatusBarColor(this, iStatusBarColor);
        initViews();
        // Restores the channel list from saved state when it is present; otherwise the list is
        // rebuilt from the static channel sets for the current model.
        if (savedInstanceState != null &&
                savedInstanceState.getStringArrayList("data") != null) {
            allChannel = (ArrayList<PayChannelModel>) savedInstanceState.getSerializable("data");
            LogUtil.print("透传数据");
        } else {
            initDatas();
        }
        // The amount is held in minor units: an item_amount of 1999 shows as the currency code
        // followed by 19.99.
        tvAmount.setText(OrderInfo.getInstance().getCurrencyCode() + OrderInfo.getInstance().getItem_amount() / 100f);
        tvItemName.setText(OrderInfo.getInstance().getItem_name());
        // Two columns in landscape and one in portrait; the same count is also handed to the
        // adapter.
        column = landscape ? 2 : 1;
        recyclerView.setLayoutManager(new GridLayoutManager(this, column));
        adapter = new SdkPayTypesAdapter(this, allChannel, column);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据 需要渲染的界面的不同而加载所需要的渠道信息
     */
    private void initDatas() {
        // Picks the channel set by model; anything other than the wallet value loads the cash-card
        // channels.
        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
            allChannel = PayChannelModel.getAllWalletChannel();
        } else {
            allChannel = PayChannelModel.getAllCashCardChannel();
        }
    }

    private void initViews() {
        TextView closeBtn = (TextView) findViewById(R.id.hl_btn_close);
        TextView payDetailBtn = (TextView) findViewById(R.id.hl_btn_pay_detail);
        TextView doPayBtn = (TextView) findViewById(R.id.hl_btn_doPay);
        // The detail button is hidden, so in practice only close and pay reach onClick.
        payDetailBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(this);
        payDetailBtn.setOnClickListener(this);
        doPayBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.hl_rv_payTypes);
        mhv_rv = (MaxHeightView) findViewById(R.id.mhv_rv);
        tvAmount = (TextView) findViewById(R.id.hl_tv_amount);
        tvItemName = (TextView) findViewById(R.id.hl_tv_itemName);
        hl_pay_include_goods_msg = (LinearLayout) findViewById(R.id.hl_pay_include_goods_msg);
        // 对于钱包界面，需要显示商品标题和价格
        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
            hl_pay_include_goods_msg.setVisibility(View.VISIBLE);
            // Ratios given to the list container: the wallet view uses 0.3 in landscape and 0.55
            // in portrait, lower than the cash-card 0.5 and 0.67, because the wallet view also
            // shows the goods header.
            if (landscape) {
                mhv_rv.setMaxRatio(0.3F);
            } else {
                mhv_rv.setMaxRatio(0.55f);
            }
        } else {
            hl_pay_include_goods_msg.setVisibility(View.GONE);
            if (landscape) {
                mhv_rv.setMaxRatio(0.5F);
            } else {
                mhv_rv.setMaxRatio(0.67f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap at 0 ms is handled, one at 1500 ms is dropped and one at 2100 ms is handled;
        // dropped taps do not move lastClickMills.
        if (System.currentTimeMillis() - lastClickMills < 2000) {
            return;
        }
        lastClickMills = System.currentTimeMillis();
        // The loading dialog is shown for every handled tap; the close, detail and no-channel
        // paths dismiss it again right away.
        showLoading();
        // Receives the outcome of whichever channel runs. On success it sets
        // result_purchase_success and finishes this activity before notifying payCallback. On
        // failure it only hides the loading dialog, so the user can pick again, and then notifies
        // payCallback.
        final PayCallback mPayCallback = new PayCallback() {
            @Override
            public void onSuccess() {
                if (!isFinishing()) {
                    setResult(WebViewPurchaseActitivy.result_purchase_success);
                    finish();
                }
                if (payCallback == null) {
                    Log.i(TAG, "支付回调接口为空，请检查回调");
                } else {
                    payCallback.onSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i(TAG, "msg=" + msg);
                dismissLoading();
                if (payCallback == null) {
                    Log.i(TAG, "支付回调接口为空，请检查回调");
                } else {
                    payCallback.onFail(msg);
                }
            }
        };
        if (v.getId() == R.id.hl_btn_close) {
            dismissLoading();
            finish();
            if (payCallback == null) {
                Log.i(TAG, "支付回调接口为空，请检查回调");
            } else {
                // Closing counts as a failed payment for the caller.
                payCallback.onFail("onKeyDown KEYCODE_CLOSE");
            }
        } else if (v.getId() == R.id.hl_btn_pay_detail) {
            dismissLoading();
        } else if (v.getId() == R.id.hl_btn_doPay) {
            // No channel has been tapped in the list yet, so the user is asked to pick one instead
            // of paying.
            if (channelModel == null) {
                dismissLoading();
                BelrevexToast.makeText(PayActivity.this,
                        getString(R.string.hl_pay_center_choose_paychannel), true);
            } else {
                // The bundle carries the selected channel and is only used when AgentActivity is
                // opened.
                Bundle bundle = new Bundle();
                PayChannelModel.PayChannel payChannel = channelModel.getPayChannel();
                bundle.putSerializable("payChannel", payChannel);
                // Routes by channel and model. In wallet mode most channels go through
                // HLSdk.thirdPartyPay with the WALLET type, and BLUEPAY_OFFLINE uses VAOTCPAY. In
                // cash-card mode MOL uses DUANDAI, BLUEPAY and CODAPAY go through AgentActivity,
                // and the other non-Google cases make no call.
                switch (channelModel.getPayChannel()) {
                    case MOL:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            HLSdk.thirdPartyPay(PayActivity.this, channelModel.getPayChannel(),
                                    ServerPayType.WALLET, mPayCallback);
                        }
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                            HLSdk.thirdPartyPay(PayActivity.this, channelModel.getPayChannel(),
                                    ServerPayType.DUANDAI, mPayCallback);
                        }
                        break;
                    case BLUEPAY:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {//  走钱包
                            HLSdk.thirdPartyPay(PayActivity.this, channelModel.getPayChannel(),
                                    ServerPayType.WALLET, mPayCallback);
                        }
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {// 走代理层
                            Intent intent = new Intent(this, AgentActivity.class);
                            intent.putExtras(bundle);
                            // AgentActivity's answer comes back in onActivityResult under
                            // request_purchase_code.
                            startActivityForResult(intent, WebViewPurchaseActitivy.request_purchase_code);
                        }
                        break;
                    case BLUEPAY_OFFLINE:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            HLSdk.thirdPartyPay(PayActivity.this, channelModel.getPayChannel(),
                                    ServerPayType.VAOTCPAY, mPayCallback);
                        }
                        break;
                    case MYCARD:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            HLSdk.thirdPartyPay(PayActivity.this, channelModel.getPayChannel(),
                                    ServerPayType.WALLET, mPayCallback);
                        }
                        break;
                    case CODAPAY:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            HLSdk.thirdPartyPay(PayActivity.this, channelModel.getPayChannel(),
                                    ServerPayType.WALLET, mPayCallback);
                        }
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_CASHCARD)) {
                            Intent intent = new Intent(this, AgentActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, WebViewPurchaseActitivy.request_purchase_code);
                        }
                        break;
                    case XSOLLA:
                        if (payActivityModel.equals(PAYACTIVITY_MODEL_WALLET)) {
                            HLSdk.thirdPartyPay(PayActivity.this, channelModel.getPayChannel(),
                                    ServerPayType.WALLET, mPayCallback);
                        }
                        break;
                    case GOOGLE://  Google 支付
                        // The Google route ignores the view model; the order singleton is tagged
                        // with the google channel before the purchase starts.
                        OrderInfo order = OrderInfo.getInstance();
                        order.setChannel("google");
                        // A new GooglePay replaces any earlier one and is kept in the static field
                        // so that onActivityResult can forward the billing result to it.
                        googlePay = new GooglePay();
                        googlePay.process(this, order.getItemId(), OrderInfo.getInstance().getExt_info(), mPayCallback);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onPayTypeClick(PayChannelModel channelModel) {
        // Only records the choice; payment starts when the pay button is pressed.
        this.channelModel = channelModel;
    }


    /**
     * 对于物理返回键的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back behaves like close: the activity finishes, the caller gets a failure, and returning
        // true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (payCallback == null) {
                Log.i(TAG, "支付回调接口为空，请检查回调");
            } else {
                payCallback.onFail("onKeyDown KEYCODE_BACK");
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Google 支付及代理层的结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Every result is offered to GooglePay first, whether or not it came from a Google
        // purchase.
        if (googlePay != null)
            googlePay.onActivityResult(this, requestCode, resultCode, result);
        // 代理层返回  成功或者是失败等结果
        if (requestCode == WebViewPurchaseActitivy.request_purchase_code && resultCode == WebViewPurchaseActitivy.result_purchase_success) {
            // Only a success from AgentActivity finishes this screen; any other result leaves the
            // picker open.
            setResult(WebViewPurchaseActitivy.result_purchase_success);
            finish();
        }
        // The dialog is hidden for every result, so it does not stay up after returning from
        // another screen.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        dismissLoading();
        // Releases the Google flow and clears the static reference, so a later screen starts
        // without it.
        if (googlePay != null) {
            googlePay.onDestroy();
            googlePay = null;
        }
    }

    private void showLoading() {
        // The dialog is created once per activity and then reused; touches outside it cannot
        // cancel it.
        if (loaingDialog == null) {
            loaingDialog = new MyProgressDialog(this);
            loaingDialog.setCanceledOnTouchOutside(false);
        }
        loaingDialog.show();
    }

    private void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loaingDialog != null && loaingDialog.isShowing()) {
            loaingDialog.dismiss();
        }
    }

}
