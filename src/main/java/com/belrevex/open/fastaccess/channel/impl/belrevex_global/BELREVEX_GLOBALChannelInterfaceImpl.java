/*
 * Adapts the platform's abstract channel interface to HLSdk. Lifecycle calls, login, logout, exit
 * and payment go to HLSdk.getApi(), and the SDK's callbacks are passed back through the inherited
 * initCallback, loginCallback and payCallback. A successful SDK login is not passed on as it
 * arrives: the user is first stored in the inherited session fields and checked through
 * validateSid. Payment takes two steps: pay builds an order id and saves callback info, and
 * onSaveCallbackInfoSuccess then starts the SDK purchase. Prices come from a store item list
 * fetched over HTTP and cached in appstoreProducts; applicationInit prefetches that list, and
 * special function 100 and getProductInfo reuse it.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpService;
import com.belrevex.open.fastaccess.channel.util.Loadding;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.model.ActionType;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.model.User;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Belrevex_Global渠道接入实现
 * 
 * 
 */
public class BELREVEX_GLOBALChannelInterfaceImpl extends
		AbstractChannelInterfaceImpl {

	/**
	 * Static and shared by every instance; getSpecialFunctionCodes returns this same map, so the
	 * keys listed here are the function codes that invokeSpecialFunction handles in its switch.
	 */
	static Map<Integer, String> codes = new HashMap<Integer, String>();
	/** 应用商店商品列表***/
	List<Item> appstoreProducts;
	
	
	static {
		// Keys 100 to 106 must match the case labels in invokeSpecialFunction; the values are only
		// descriptions of each code.
		codes.put(100, "payInfo");
		codes.put(101, "查询是否支持点卡短代类支付");
		codes.put(102, "上报adjust");
		codes.put(103, "上报BI数据");
		codes.put(104, "facebook分享链接");
		codes.put(105, "facebook分享图片");
		codes.put(106, "facebook分享视频");
		
	}
	
	public BELREVEX_GLOBALChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		super(buildPackageInfo);
	}

	@Override
	public void applicationDestroy(Context context) {
		super.applicationDestroy(context);
	}

	@Override
	public void applicationInit(final Context context) {
		super.applicationInit(context);
		// The context is cast to Activity with no check, so applicationInit must be given an
		// Activity or the cast throws here.
		HLSdk.init((Activity)context, new InitCallback() {
			@Override
			public void onInitSuccess(ChannelInfo channelInfo) {
				initCallback.onInitSuccess("init success");
			}
			@Override
			public void onInitFail(String s) {
				initCallback.onInitFail(s);
			}
		}, new LoginCallback() {
			@Override
			public void onLoginFailed(String s) {
				loginCallback.onLoginFailed(s);
			}
			@Override
			public void onLoginSuccess(User user) {
				// These inherited session fields are filled before validateSid runs, so the
				// validation request can read the SDK user's id, name and access token.
				channelUid = "" + user.getUid();// 用户id
				nickName = user.getUsername();// 用户昵称
				sessionId = user.getAccessToken();// 用户accessToken
				// Starts with "&" and carries four key=value pairs, for example
				// "&hoolaioverseas_product_id=P&hoolaioverseas_channel=C&hoolaioverseas_access_token=T&hoolaioverseas_uid=42"
				// for a user whose uid is 42.
				extendInfo = "&hoolaioverseas_product_id=" + com.belrevex.overseas.sdk.model.BuildPackageInfo.getInstance().getProductId()+"&hoolaioverseas_channel=" + com.belrevex.overseas.sdk.model.BuildPackageInfo.getInstance().getChannel()+"&hoolaioverseas_access_token=" + user.getAccessToken()+"&hoolaioverseas_uid=" + user.getUid();
				// The game's loginCallback only hears of success after validateSid answers, and it
				// then gets the validated UserLoginResponse rather than the raw SDK User; a
				// validation failure is reported as a login failure.
				validateSid(context, new ILoginResponse() {
					
					@Override
					public void success(UserLoginResponse userLoginResponse) {
						LogUtil.i("userLoginResponse.getChannel()"+userLoginResponse.getChannel());
						loginCallback.onLoginSuccess(userLoginResponse);
					}
					
					@Override
					public void fail(String failReason) {
						loginCallback.onLoginFailed(failReason);
					}
				});
			}
			@Override
			public void onLogout() { 
				loginCallback.onLogout();
			}
		});
		
		// Fetches the store item list at startup to fill appstoreProducts, so later price queries
		// (code 100 and getProductInfo) can skip this HTTP round trip.
		getItemsList(""+buildPackageInfo.getChannelInfo().getId(),new AsyncHttpResponse() {
			@Override
			public void getMsg(int status, String msg) {
				LogUtil.i("msg"+msg);
				// Status 1 means a response body arrived; a "code" of "1" or a missing
				// "appstoreProducts" array leaves the cache as it was, and parse errors are only
				// printed.
				if(status ==1){
					try {
						JSONObject jsonObject = new JSONObject(msg);
						String code = jsonObject.getString("code");
						if("1".equals(code)){
							
						}else{
							if(jsonObject.isNull("appstoreProducts")){
								return;
							}
							JSONArray appstoreProductsArray = jsonObject.getJSONArray("appstoreProducts");
							// Replaces the whole cached list; until this succeeds appstoreProducts
							// stays null, and that null is what makes later callers fetch the list
							// again.
							appstoreProducts = new Gson().fromJson(appstoreProductsArray.toString(), new TypeToken<List<Item>>(){}.getType());  
							LogUtil.i("appstoreProductsArray"+appstoreProductsArray.toString());
							LogUtil.i("appstoreProducts"+appstoreProducts.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void setLoginCallback(com.belrevex.open.fastaccess.channel.callback.LoginCallback loginCallback) {
		super.setLoginCallback(loginCallback);
	}

	@Override
	public void login(Context context, Object bundle) {
		super.login(context, bundle);
		// login first runs the base class's handling and then asks the SDK to show its login flow
		// only if the SDK API exists.
		if (HLSdk.getApi() != null) {
			HLSdk.getApi().login((Activity)context);
		}
	}

	@Override
	public void logout(Context context, Object bundle) {
		// A non-Activity context makes logout return early, before the base class's logout runs
		// and before the SDK is called.
		if(!(context instanceof Activity)){
			com.belrevex.overseas.sdk.util.T.show(context, "logout参数请传入Activity", true);
			return;
		}
		if (HLSdk.getApi() != null) {
			// The base class's logout runs only when the SDK API exists, so both are skipped
			// together.
			super.logout(context, bundle);
			HLSdk.getApi().logout((Activity)context);
		}
	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		if (HLSdk.getApi() != null) {
			HLSdk.getApi().onActivityResult((Activity)context, requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Context context) {
		// A non-Activity context is still stored as the current context before returning, so
		// getCurrentContext works later, but the base class's onCreate is skipped.
		if(!(context instanceof Activity)){
			setCurrentContext(context);
			com.belrevex.overseas.sdk.util.T.show(context, "onCreate参数请传入Activity", true);
			return;
		}
		super.onCreate(context);
	}

	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		if (HLSdk.getApi() != null) {
			HLSdk.getApi().onDestroy(context);
		}
	}

	@Override
	public void onPause(Context context) {
		super.onPause(context);
		if (HLSdk.getApi() != null) {
			// Exceptions thrown by the SDK's onPause are caught and printed so they don't end the
			// host's pause handling.
			try {
				HLSdk.getApi().onPause(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume(Context context) {
		super.onResume(context);
		if (HLSdk.getApi() != null) {
			HLSdk.getApi().onResume(context);
		}
	}

	@Override
	public void exit(final Context context, final Object bundle, final ExitCallback exitCallback) {
		if(!(context instanceof Activity)){
			com.belrevex.overseas.sdk.util.T.show(context, "exit参数请传入Activity", true);
			return;
		}
		if (HLSdk.getApi() != null) {
			// Only the SDK's exit success is forwarded; the caller's exitCallback is never invoked
			// when the SDK API is null or the context is not an Activity.
			HLSdk.getApi().exit((Activity)context, new com.belrevex.overseas.sdk.api.ExitCallback() {
				@Override
				public void onExitSuccess() {
					exitCallback.onExitSuccess("Exit success");
				}
			});
		}
	}

	@Override
	public void pay(Context context, PayParams payParams, PayCallback payCallback) {
		if(!(context instanceof Activity)){
			com.belrevex.overseas.sdk.util.T.show(context, "pay参数请传入Activity", true);
			return;
		}
		super.pay(context, payParams, payCallback);
		// 保存透传信息
		String orderId = new SimpleDateFormat("yyMMddHHmmssSSS").format(System
				.currentTimeMillis()) + "_"+new Random().nextInt(100000);
		// Removes every run of spaces from the item name, so "Gold  Pack" becomes "GoldPack"
		// before it is saved and sent to the SDK.
		payParams.setItemName(payParams.getItemName().replaceAll(" +",""));
		// The order id is a 15-digit yyMMddHHmmssSSS time stamp, an underscore and a random number
		// from 0 to 99999; the same id is later passed to the SDK as the purchase's order number.
		saveCallbackInfo(context, orderId, payParams);
	}
	
	@Override
	protected void onSaveCallbackInfoSuccess(Context activity, String orderId, PayParams payParams) {
		// Reads the purchase details back from payParams, including the extend params "currency",
		// "isSupportThirdPayment" and "payType", and then starts the SDK purchase with the orderId
		// it was given.
		super.onSaveCallbackInfoSuccess(activity, orderId, payParams);
		String itemId = payParams.getItemId();
		String itemName = payParams.getItemName();
		Long amount = 0l;
		try {
			// The amount goes through its string form, so anything that isn't a plain integer
			// string (for example "6.0") fails to parse and the amount stays 0.
			amount = Long.parseLong(""+payParams.getAmount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String currency = payParams.getExtendParam("currency");
		String isSupportThirdPayment = payParams.getExtendParam("isSupportThirdPayment");
		payParams.getCallbackInfo();
		
		// Defaults to WALLET; only an extend param "payType" that parses to AGENTPAYMENT's number
		// selects AGENTPAYMENT, and a missing or non-numeric value throws inside the try and keeps
		// WALLET.
		PayType payType = PayType.WALLET;
		try {
			int type = Integer.parseInt(payParams.getExtendParam("payType"));
			if(type == PayType.AGENTPAYMENT.getType()){
				payType = PayType.AGENTPAYMENT;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Third-party payment is on unless the extend param is exactly "false"; a missing value
		// (null) or "FALSE" leaves it true.
		boolean bIsSupportThirdPayment = true;
		try {
			if("false".equals(isSupportThirdPayment)){
				bIsSupportThirdPayment = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.i("buildPackageInfo.getNotifyUrl()="+buildPackageInfo.getNotifyUrl());
		// The SDK's success and failure are relayed to the inherited payCallback; the base notify
		// URL is passed along so the SDK can use it for server-side notification.
		HLSdk.getApi().pay((Activity)activity, itemId, itemName, amount, currency, orderId, payType , bIsSupportThirdPayment , buildPackageInfo.getNotifyUrl(), new com.belrevex.overseas.sdk.api.PayCallback(){
			public void onSuccess(){
				payCallback.onSuccess("Payment success.");
			}
			public void onFail(String msg){
				payCallback.onFail(msg);
			}
		});
	}
	
	@Override
	public void invokeSpecialFunction(int functionCode, Object... params) {
		// In every case the object that receives the result is one of the params (params[0] for
		// 100 and 101, params[2] for 103, params[1] for 104 to 106), wrapped in
		// BELREVEX_GLOBALCommonCallback; a null params array returns here with no callback.
		super.invokeSpecialFunction(functionCode, params);
		LogUtil.i("functionCode="+functionCode);
		if(params == null){
			return;
		}
		switch (functionCode) {
		// Store product query: it uses the cached appstoreProducts if present, or else fetches the
		// list first; either way getGoogleItemInfo adds prices and replies to params[0].
		case 100:
			if(params.length>=1){
				try {
					AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse(){
						@Override
						public void getMsg(int status, String msg) {
							LogUtil.i("msg"+msg);
							// Every failing branch of the HTTP reply (non-1 status, code "1", no
							// array, parse error) reports false with the raw message or the
							// exception text, so the caller always gets exactly one answer.
							if(status ==1){
								try {
									JSONObject jsonObject = new JSONObject(msg);
									String code = jsonObject.getString("code");
									if("1".equals(code)){
										new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, msg);
									}else{
										if(jsonObject.isNull("appstoreProducts")){
											new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, msg);
											return;
										}
										JSONArray appstoreProductsArray = jsonObject.getJSONArray("appstoreProducts");
										appstoreProducts = new Gson().fromJson(appstoreProductsArray.toString(), new TypeToken<List<Item>>(){}.getType());  
										LogUtil.i("appstoreProductsArray"+appstoreProductsArray.toString());
										LogUtil.i("appstoreProducts"+appstoreProducts.toString());
										getGoogleItemInfo(functionCode, params);
									}
								} catch (Exception e) {
									e.printStackTrace();
									new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, e.getMessage());
								}
							}else{
								new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, msg);
							}
						}
					};
					// The handler built above only runs when the cache is empty; on a cache hit
					// the prices are queried straight away with no HTTP call.
					if(appstoreProducts!=null){
						getGoogleItemInfo(functionCode, params);
					}else{
						getItemsList(""+buildPackageInfo.getChannelInfo().getId(),mAsyncHttpResponse);
					}
				} catch (Exception e) {  
					e.printStackTrace();
					new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, e.getMessage());
				}
			}
		break;
		// Asks the SDK whether short-term or cash-card third-party payment is available and
		// reports the boolean as a successful result; an exception is reported as false with its
		// message.
		case 101:
			if(params.length>=1){
				try {
					HLSdk.getApi().supportThirdPayShorttermOrCashcard(getCurrentContext(), new ThirdPayCallback(){
						@Override
						public void result(boolean b) {
							new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, true,b);
						}
					});
				} catch (Exception e) {
					new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false,e.getMessage());
					e.printStackTrace();
				}
			}
		break;

		case 102:
			if(params.length>=2){
				// params[1] may be a TreeMap already or any object whose toString is a JSON
				// object; it is converted in place before the SDK call, and because this
				// conversion runs outside the try, a string that fails to parse throws out of this
				// method.
				if(params.length>1 && params[1]!=null && !(params[1] instanceof TreeMap)){
					params[1] = json2TreeMap(params[1].toString());
				}
				try {
					HLSdk.getApi().reportData(params[0].toString(), params.length>1&&params[1]!=null&&params[1] instanceof TreeMap?(TreeMap)params[1]:null);  //接入Adjust渠道并使用Adjust渠道上报数据时传入
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			
		case 103:
			// Needs three params: two values sent as strings to the SDK's BI call and, in
			// params[2], the object that receives the SDK's result string.
			if(params.length>=3){
				try {
					HLSdk.getApi().sendBIData(getCurrentContext(), params[0].toString(), params[1].toString(), new SendBICallback(){
						@Override
						public void onSendBIResult(String string) {
							new BELREVEX_GLOBALCommonCallback(params[2]).process(functionCode, true, true, string);
						}
					});
				} catch (Exception e) {
					new BELREVEX_GLOBALCommonCallback(params[2]).process(functionCode, false,e.getMessage());
					e.printStackTrace();
				}
			}
			break;
			
		// Codes 104, 105 and 106 share one pattern: params[0] is the content to share and
		// params[1] receives success with the SDK's result, or failure with "onCancel" or the
		// error text.
		case 104:
			if(params.length>=2){
				try {
					HLSdk.getApi().FacebookShareLink(params[0].toString(), new FacebookShareCallback() {
						@Override
						public void onSuccess(String result) {
							Log.i("invokeSpecialFunction", "FacebookShareLink onSuccess");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, true, result);
							}
						}
						@Override
						public void onCancel() {
							Log.i("invokeSpecialFunction", "FacebookShareLink onCancel");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, "onCancel");
							}
						}
						@Override
						public void onError(String error) {
							Log.i("invokeSpecialFunction", "FacebookShareLink onError");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, error);
							}
						}
					});
				} catch (Exception e) {
					new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false,e.getMessage());
					e.printStackTrace();
				}
			}
			break;
			
		case 105:
			if(params.length>=2){
				try {
					// params[0] must be a Bitmap; any other type throws ClassCastException, which
					// the catch below reports as a failure to params[1].
					HLSdk.getApi().FacebookShareImage((Bitmap)params[0], new FacebookShareCallback() {
						@Override
						public void onSuccess(String result) {
							Log.i("invokeSpecialFunction", "FacebookShareLink onSuccess");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, true, result);
							}
						}
						@Override
						public void onCancel() {
							Log.i("invokeSpecialFunction", "FacebookShareLink onCancel");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, "onCancel");
							}
						}
						@Override
						public void onError(String error) {
							Log.i("invokeSpecialFunction", "FacebookShareLink onError");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, error);
							}
						}
					});
				} catch (Exception e) {
					new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false,e.getMessage());
					e.printStackTrace();
				}
			}
			break;
			
		case 106:
			if(params.length>=2){
				try {
					// params[0] must be a Uri; a String path is not parsed here, unlike
					// facebookShareVideo, so passing one fails through the ClassCastException
					// branch.
					HLSdk.getApi().FacebookShareVideo((Uri)params[0], new FacebookShareCallback() {
						@Override
						public void onSuccess(String result) {
							Log.i("invokeSpecialFunction", "FacebookShareLink onSuccess");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, true, result);
							}
						}
						@Override
						public void onCancel() {
							Log.i("invokeSpecialFunction", "FacebookShareLink onCancel");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, "onCancel");
							}
						}
						@Override
						public void onError(String error) {
							Log.i("invokeSpecialFunction", "FacebookShareLink onError");
							if(params!=null){
								new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, error);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false,e.getMessage());
				}
			}
			break;
			
		default:
			LogUtil.i("invokeSpecialFunction error: no this function code: " + functionCode);
			break;
		}
	}
	/**
	 * Collects the item ids from the cached list, asks the SDK for their store prices, writes the
	 * prices into the cached Item objects, and replies with the whole list as JSON.
	 */
	private void getGoogleItemInfo(final int functionCode, final Object[] params) {
		if(appstoreProducts == null){
			new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, "商品id列表为空");
		}else{
			List<String> googleItemId = new ArrayList<String>();
			for (Item item :appstoreProducts) {
				googleItemId.add(item.getItemId()); 
				LogUtil.i("googleItemID = "+item.getItemId());
			}
			//商品ID查询商品信息
			if(HLSdk.getApi() != null) {
				HLSdk.getApi().productInfo((Activity)getCurrentContext(), googleItemId, new ProductCallback(){
					@Override
					public void onProductInfo(List<PayProduct> aProducts) {
						for (PayProduct productTmp : aProducts) {
							for (Item item : appstoreProducts) {
								// Each SDK product updates only the first cached Item with the
								// same id; SDK products with no matching Item are ignored, and
								// Items the SDK did not return keep their old prices.
								if(productTmp.getItemId().equals(item.getItemId())){
									item.setPrice(productTmp.getPrice());
									item.setPriceLocal(productTmp.getPriceLocal());
									item.setPriceTag(productTmp.getPriceTag());
									break;
								}
							}
						}
						LogUtil.i("new Gson().toJson(appstoreProducts) = "+new Gson().toJson(appstoreProducts));
						// The reply holds every cached item, priced or not, so a list of three
						// items where the SDK knew two still returns three entries.
						new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, true, new Gson().toJson(appstoreProducts).toString());
					}
					@Override
					public void onFail(String s) {
						LogUtil.i("productInfo onFail = "+s);
						new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, s);
					}
				});
			}
		}
	}

	/**
	 * Same id collection and SDK query as the code-100 variant, but it answers through the typed
	 * callback and leaves the cached Items unchanged.
	 */
	private void getGoogleItemInfo(final com.belrevex.open.fastaccess.channel.callback.ProductCallback productCallback) {
		if(appstoreProducts == null){
			productCallback.onFail("商品id列表为空");
		}else{
			List<String> googleItemId = new ArrayList<String>();
			for (Item item :appstoreProducts) {
				googleItemId.add(item.getItemId());
				LogUtil.i("googleItemID = "+item.getItemId());
			}
			//商品ID查询商品信息
			if(HLSdk.getApi() != null) {
				HLSdk.getApi().productInfo((Activity)getCurrentContext(), googleItemId, new ProductCallback(){
					@Override
					public void onProductInfo(List<PayProduct> aProducts) {
						// The result follows the SDK's product list in its order and count, not
						// the cached list, so items the store did not return are left out.
						List<com.belrevex.open.fastaccess.channel.callback.PayProduct> payProducts = new ArrayList<>();
						for(PayProduct item : aProducts){
							com.belrevex.open.fastaccess.channel.callback.PayProduct payProduct = new com.belrevex.open.fastaccess.channel.callback.PayProduct();
							payProduct.setItemId(item.getItemId());
							payProduct.setPrice(item.getPrice());
							payProduct.setPriceLocal(item.getPriceLocal());
							payProduct.setPriceTag(item.getPriceTag());
							payProducts.add(payProduct);
						}
						LogUtil.i("new Gson().toJson(appstoreProducts) = "+new Gson().toJson(appstoreProducts));
						productCallback.onProductInfo(payProducts);
					}
					@Override
					public void onFail(String s) {
						LogUtil.i("productInfo onFail = "+s);
						productCallback.onFail(s);
					}
				});
			}
		}
	}

	@Override
	public Map<Integer, String> getSpecialFunctionCodes() {
		return codes;
	}

	@Override
	public void accountManage(Context context, Object params) {
		super.accountManage(context, params);
		HLSdk.getApi().accountManage();
	}

	@Override
	public void setUserExtData(Context context, Map<String, String> params) {
		// The custom action skips the parent handling and goes straight to doSetUserExtData.
		if("oversea_custom".equals(params.get("ACTION"))){
			// Custom actions skip the base class's setUserExtData and go straight to the override
			// below, where "oversea_custom" is mapped to ActionType.CUSTOM.
			this.doSetUserExtData(context, params);
			return;
		}
		super.setUserExtData(context, params);
	}

	@Override
	public void doSetUserExtData(Context context,
								Map<String, String> params) {
		super.doSetUserExtData(context, params);
		// All four values are read before any put, so the swap below uses the original values;
		// with ZONE_ID "7" and no SERVER_ID, params ends up with SERVER_ID "7" while ZONE_ID keeps
		// "7", because ZONE_ID is only overwritten when SERVER_ID was non-empty.
		String ZONE_ID = null,ZONE_NAME = null,SERVER_ID = null,SERVER_NAME = null;
		if(params.containsKey("ZONE_ID")){//服务器id
			ZONE_ID = params.get("ZONE_ID");
		}
		if(params.containsKey("ZONE_NAME")){//服务器名称
			ZONE_NAME = params.get("ZONE_NAME");
		}
		if(params.containsKey("SERVER_ID")){
			SERVER_ID = params.get("SERVER_ID");
		}
		if(params.containsKey("SERVER_NAME")){
			SERVER_NAME = params.get("SERVER_NAME");
		}
		// ZONE与SERVER字段互换后传给SDK
		if(!TextUtils.isEmpty(ZONE_ID))
			params.put("SERVER_ID", ZONE_ID);
		if(!TextUtils.isEmpty(ZONE_NAME))
			params.put("SERVER_NAME", ZONE_NAME);
		if(!TextUtils.isEmpty(SERVER_ID))
			params.put("ZONE_ID", SERVER_ID);
		if(!TextUtils.isEmpty(SERVER_NAME))
			params.put("ZONE_NAME", SERVER_NAME);
		
		// ACTION codes "1", "2" and "3" and "oversea_custom" are replaced with the SDK's
		// ActionType values; any other ACTION value is passed through unchanged.
		if(params.containsKey("ACTION")){
			if(params.get("ACTION").equals("1")){//进入服务器
				params.put("ACTION", ActionType.ENTER_SERVER.getType());
			}else if(params.get("ACTION").equals("2")){//角色升级
				params.put("ACTION", ActionType.LEVEL_UP.getType());
			}else if(params.get("ACTION").equals("3")){//角色创建
				params.put("ACTION", ActionType.CREATE_ROLE.getType());
			}else if(params.get("ACTION").equals("oversea_custom")){//自定义
				params.put("ACTION", ActionType.CUSTOM.getType());
			}
		}
		try {
			// The caller's map is changed in place and then handed to the SDK; the context must be
			// an Activity, and a failed cast or SDK error is only printed.
			HLSdk.getApi().setUserExtData((Activity)context, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public BiInterface getBiInterface(Context context) {
		return super.getBiInterface(context);
	}
	/**
	 * 查询appstore的商品列表
	 */
	private void getItemsList(final String channelId,final AsyncHttpResponse mAsyncHttpResponse) {
		// Posts channelId to chargeOpenApiUrl + "/getItemsList.hl" and hands the reply to
		// mAsyncHttpResponse; both callers then read "code" and "appstoreProducts" from its JSON
		// body.
		LogUtil.i("getItemsList");
		LogUtil.i(buildPackageInfo.getChargeOpenApiUrl() + "/getItemsList.hl");
		Map<String, String> params = new TreeMap<String, String>();
		params.put("channelId", channelId);
		AsyncHttpService httpService = new AsyncHttpService(1000, 1000, 1);
		// The Loadding passed here does nothing on show and hidden, so the request shows no
		// loading indicator.
		httpService.doPost(buildPackageInfo.getChargeOpenApiUrl() + "/getItemsList.hl", params, null, new Loadding(){
			@Override
			public void show() {}
			@Override
			public void hidden() {}
		}, mAsyncHttpResponse);
	}
	/**
	 * Parses a JSON object into a sorted map whose values keep their JSON text: {"b":2,"a":"x"}
	 * becomes a → "\"x\"" (quotes kept) and b → "2", and a nested object becomes its JSON string.
	 * The top level must be an object, since getAsJsonObject is called on it.
	 */
	private TreeMap<String,String> json2TreeMap(String text){
		Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<TreeMap<String, String>>() {}.getType(),
                        new JsonDeserializer<TreeMap<String, String>>() {

                            @Override
                            public TreeMap<String, String> deserialize(
                                    JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context)
                                    throws JsonParseException {
                                TreeMap<String, String> treeMap = new TreeMap<>();
                                JsonObject jsonObject = json.getAsJsonObject();
                                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject
                                        .entrySet();
                                for (Map.Entry<String, JsonElement> entry : entrySet) {
                                    treeMap.put(entry.getKey(), entry.getValue().toString());
                                }
                                return treeMap;
                            }

                        }).create();
        return gson.fromJson(text,
                new TypeToken<TreeMap<String, String>>() {
                }.getType());
	}

	@Override
	public void getProductInfo(List<String> itemIds, final com.belrevex.open.fastaccess.channel.callback.ProductCallback productCallback) {
		// Typed form of special function 100: it reuses or fetches the cached item list and then
		// answers through productCallback with onProductInfo or onFail.
		super.getProductInfo(itemIds, productCallback);
		try {
			AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse(){
				@Override
				public void getMsg(int status, String msg) {
					LogUtil.i("msg"+msg);
					if(status ==1){
						try {
							JSONObject jsonObject = new JSONObject(msg);
							String code = jsonObject.getString("code");
							// A code of "1", a missing array, a parse error or a non-1 status each
							// call onFail once with the raw message or the exception text.
							if("1".equals(code)){
								productCallback.onFail(msg);
							}else{
								if(jsonObject.isNull("appstoreProducts")){
									productCallback.onFail(msg);
									return;
								}
								JSONArray appstoreProductsArray = jsonObject.getJSONArray("appstoreProducts");
								appstoreProducts = new Gson().fromJson(appstoreProductsArray.toString(), new TypeToken<List<Item>>(){}.getType());
								LogUtil.i("appstoreProductsArray"+appstoreProductsArray.toString());
								LogUtil.i("appstoreProducts"+appstoreProducts.toString());
								getGoogleItemInfo(productCallback);
							}
						} catch (Exception e) {
							e.printStackTrace();
							productCallback.onFail(e.getMessage());
						}
					}else{
						productCallback.onFail(msg);
					}
				}
			};
			// On a cache hit the SDK price query runs at once; otherwise the HTTP fetch fills the
			// cache and the reply handler continues with getGoogleItemInfo.
			if(appstoreProducts!=null){
				getGoogleItemInfo(productCallback);
			}else{
				getItemsList(""+buildPackageInfo.getChannelInfo().getId(),mAsyncHttpResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
			productCallback.onFail(e.getMessage());
		}
	}

	@Override
	public void reportData(String key, TreeMap<String, String> params) {
		super.reportData(key, params);
		try {
			// Forwards the key and sorted parameters to the SDK after the base class's handling;
			// SDK exceptions are printed and not passed on.
			HLSdk.getApi().reportData(key,params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void supportShortterm(final com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback callback) {
		super.supportShortterm(callback);
		try {
			// An exception from the SDK call is reported as false, so the callback always gets a
			// boolean from one path or the other.
			HLSdk.getApi().supportThirdPayShorttermOrCashcard(getCurrentContext(), new ThirdPayCallback(){
				@Override
				public void result(boolean b) {
					callback.result(b);
				}
			});
		} catch (Exception e) {
			callback.result(false);
			e.printStackTrace();
		}
	}

	@Override
	public void facebookShare(FacebookShareType type, String realPath, final com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback callback) {
		super.facebookShare(type, realPath, callback);
		// IMAGE treats realPath as a file to decode, LINK passes it as the URL, and VIDEO parses
		// it into a Uri; any other type sends nothing to the callback.
		if(type == FacebookShareType.IMAGE){
			try {
				// BitmapFactory.decodeFile returns null for a path it cannot read or decode, and
				// that null is still passed to the SDK.
				Bitmap bitmap = BitmapFactory.decodeFile(realPath);
				HLSdk.getApi().FacebookShareImage(bitmap, new FacebookShareCallback() {
					@Override
					public void onSuccess(String result) {
						callback.onSuccess(result);
					}
					@Override
					public void onCancel() {
						callback.onCancel();
					}
					@Override
					public void onError(String error) {
						callback.onError(error);
					}
				});
			} catch (Exception e) {
				callback.onError(e.getMessage());
			}
		} else if(type == FacebookShareType.LINK){
			// Link sharing goes through the same SDK call as code 104, with the callback's three
			// outcomes forwarded one to one.
			facebookShareLink(realPath, callback);
		}else if(type == FacebookShareType.VIDEO){
			facebookShareVideo(realPath, callback);
		}
	}
	private void facebookShareLink(String url, final com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback callback) {
		try {
			// Exceptions thrown while starting the share become onError with the exception
			// message; results that arrive later come only from the SDK callback.
			HLSdk.getApi().FacebookShareLink(url, new FacebookShareCallback() {
				@Override
				public void onSuccess(String result) {
					callback.onSuccess(result);
				}
				@Override
				public void onCancel() {
					callback.onCancel();
				}
				@Override
				public void onError(String error) {
					callback.onError(error);
				}
			});
		} catch (Exception e) {
			callback.onError(e.getMessage());
			e.printStackTrace();
		}
	}
	private void facebookShareVideo(String path, final com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback callback) {
		try {
			// The path is turned into a Uri with Uri.parse, so a plain file path gives a Uri with
			// no scheme unless the caller passes a full URI string.
			HLSdk.getApi().FacebookShareVideo(Uri.parse(path), new FacebookShareCallback() {
				@Override
				public void onSuccess(String result) {
					callback.onSuccess(result);
				}
				@Override
				public void onCancel() {
					callback.onCancel();
				}
				@Override
				public void onError(String error) {
					callback.onError(error);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e.getMessage());
		}
	}
}
