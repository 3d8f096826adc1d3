package com.belrevex.open.fastaccess.channel.impl.fastaccess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.sdk.activity.FastAccessLoginActivity;
import com.belrevex.sdk.activity.FastAccessNotifyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The test channel (channel "fastaccess", the default config's channel): login and register
 * against the access server on its own screen (FastAccessLoginActivity), and payment simulated by
 * calling the game server's notify URL (FastAccessNotifyActivity). Its screens reach the running
 * instance through the static instance field.
 */
public class FASTACCESSChannelInterfaceImpl extends AbstractChannelInterfaceImpl {
    /** The running test channel. */
    public static FASTACCESSChannelInterfaceImpl instance;

    public FASTACCESSChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        instance = this;
    }

    /** The test channel needs no server to start. */
    @Override
    public void applicationInit(Context context) {
        super.applicationInit(context);
        if (initCallback != null) {
            initCallback.onInitSuccess("init success");
        }
    }

    @Override
    public void login(Context context, Object obj) {
        super.login(context, obj);
        Intent intent = new Intent(context, FastAccessLoginActivity.class);
        intent.putExtra("url", buildPackageInfo.getAccessOpenApiUrl() + "/login/login.hl");
        intent.putExtra("productId", String.valueOf(buildPackageInfo.getProductId()));
        context.startActivity(intent);
    }

    @Override
    public void logout(Context context, Object obj) {
        super.logout(context, obj);
        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }

    /**
     * Opens the notify screen with the order: "data" is the game server's notify call, whose
     * "notifyUrl" placeholder the tester replaces with the game server's address there.
     */
    @Override
    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        super.pay(context, payParams, payCallback);
        String orderId = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(new Date()) + "_"
                + UUID.randomUUID().toString().substring(0, 8);
        String data = "notifyUrl?orderId=" + orderId + "&itemId=" + payParams.getItemId() + "&amount=" + payParams.getAmount()
                + "&callbackInfo=" + Uri.encode(payParams.getCallbackInfo())
                + "&uid=" + (userLoginResponse == null ? "" : userLoginResponse.getUid());
        Intent intent = new Intent(context, FastAccessNotifyActivity.class);
        intent.putExtra("payParams", JSON.toJSONString(payParams));
        intent.putExtra("itemName", payParams.getItemName());
        intent.putExtra("amount", payParams.getAmount() == null ? 0 : payParams.getAmount());
        intent.putExtra("NOTIFY_URL_KEY", payParams.getExtendParam("notifyUrl"));
        intent.putExtra("data", data);
        context.startActivity(intent);
    }
}
