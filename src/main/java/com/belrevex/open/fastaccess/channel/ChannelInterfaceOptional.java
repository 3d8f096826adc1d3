package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls a channel may support beyond the common ones: special functions by code, the account
 * page, store products, ad reports, short-term pay support, Facebook share and the server's pay
 * notice.
 */
public interface ChannelInterfaceOptional {
    void applicationDestroy(Context context);

    BiInterface getBiInterface(Context context);

    Map<Integer, String> getSpecialFunctionCodes();

    void invokeSpecialFunction(int functionCode, Object... params);

    void accountManage(Context context, Object params);

    void getProductInfo(List<String> itemIds, ProductCallback productCallback);

    void reportData(String key, TreeMap<String, String> params);

    void supportShortterm(ThirdPayCallback callback);

    void facebookShare(FacebookShareType type, String realPath, FacebookShareCallback callback);

    ServerPayCallback getServerPayCallback();

    void setServerPayCallback(ServerPayCallback serverPayCallback);
}
