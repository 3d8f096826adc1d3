/*
 * Holds the app's package and channel configuration, read once from a JSON asset and kept as one
 * process-wide instance. getInstance builds it on first use from HLApplication.appContext. init
 * chooses the asset, parses it with Gson and copies the snake_case fields into their camelCase
 * twins, so callers can read either form. ADHandler reads Adjust event tokens from the third-party
 * map, and BIPollingHandler reads the channel. The URL setters strip one trailing slash, and
 * getAccessOpenApiUrl adds "/api" when the stored value lacks it.
 */
package com.belrevex.overseas.sdk.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildPackageInfo {

	/**
	 * Volatile with the double-checked lock in getInstance, so other threads see the instance only
	 * after init has assigned it.
	 */
	private static volatile BuildPackageInfo mInstance;
	private String accessOpenApiUrl = "http://openapi.example/api";
	private String chargeOpenApiUrl = "";
	private String biTrackingUrl = "http://collect.example/";
	private ChannelInfo channelInfo;
	private String version = "2.05";
	private String description;
	private Map<String, String> thirdInfo;
	private String channel;
	private Integer channelId;
	private String channelName;
	private Integer product_id;
	private Integer channel_id;
	private String channel_name;
	private Map<String, String> third_info;
	private Integer productId;

	private BuildPackageInfo() {
	}
	
	public static BuildPackageInfo getInstance() {
		if (mInstance == null) {
			synchronized (BuildPackageInfo.class) {
				if (mInstance == null) {
					// The lock is taken only while no instance exists; init itself can also be
					// called directly and always replaces the instance.
					init(HLApplication.appContext);
				}
			}
		}
		return mInstance;
	}

	public static BuildPackageInfo init(Context context) {

		String jsonStr = "";
		try {
			// The hoolaioverseas_channel_config.json asset takes priority when it exists;
			// otherwise channel_config.json is read.
			String fileName = "channel_config.json";
			if (Util.isFileExistsInAssets(context, "hoolaioverseas_channel_config.json"))
				fileName = "hoolaioverseas_channel_config.json";
			InputStream is = context.getAssets().open(fileName);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String temp;
			// readLine drops line breaks, so the lines are joined with no separator.
			while((temp = bufferedReader.readLine())!=null){
				sb.append(temp);
			}
			jsonStr = sb.toString();
			is.close();
			bufferedReader.close();
		} catch (Exception e) {
			// A read failure is only logged, leaving jsonStr empty for the parse below.
			LogUtil.e(e.getMessage(), e);
		}

		// Gson sets fields directly, so the setters that mirror fields are not run, and the
		// copying below is needed. The instance is published only once it is filled in.
		BuildPackageInfo info = new Gson().fromJson(jsonStr,BuildPackageInfo.class);
		if (info.getProduct_id()!=null)
			info.setProductId(info.getProduct_id());
		if (info.getChannel_id()!=null)
			info.setChannelId(info.getChannel_id());
		if (info.getThird_info()!=null)
			info.setThirdInfo(info.getThird_info());
		if (info.getChannel_name()!=null)
			info.setChannelName(info.getChannel_name());

		mInstance = info;
		return mInstance;
	}

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}
	
	//是否为数字
	public static boolean isNumber(String str){
		// matches needs the whole string to be ASCII digits: "123" is true, "" and "-1" are false,
		// and a null str throws.
		Pattern pattern = Pattern.compile("[0-9]+");
        Matcher match=pattern.matcher(str);
        return match.matches();
	}

	public String getAccessOpenApiUrl() {
		if (!accessOpenApiUrl.contains("api")){
			return accessOpenApiUrl+"/api";
		}
		return accessOpenApiUrl;
	}

	public void setAccessOpenApiUrl(String accessOpenApiUrl) {
		this.accessOpenApiUrl = removeLastSeparator(accessOpenApiUrl);
	}
	public String getChargeOpenApiUrl() {
		return chargeOpenApiUrl;
	}

	public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
		this.chargeOpenApiUrl = removeLastSeparator(chargeOpenApiUrl);
	}
	
	public String getBiTrackingUrl() {
		return biTrackingUrl;
	}

	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public static void main(String args[]){
		// Prints true for "1". The test object then goes to JSON with both thirdInfo and
		// third_info filled, because setThird_info sets both, and the parsed copy prints "abc".
		System.out.println(isNumber("1"));
		GsonBuilder gson = new GsonBuilder().enableComplexMapKeySerialization();
		Map<String,String> test = new HashMap<>();
		test.put("googleClientId","YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
		test.put("test","abc");
		BuildPackageInfo testb = new BuildPackageInfo();
		testb.setThird_info(test);
		String testJson = gson.create().toJson(testb);
		System.out.println(testJson);

		BuildPackageInfo fromb = new Gson().fromJson(testJson, BuildPackageInfo.class);
		System.out.print(fromb.getThirdInfo().get("test"));
	}



	/**
	 * Strips one trailing forward slash, so paths appended after it get a single separator.
	 */
	private String removeLastSeparator(String url){
		// Only one slash is removed: "a//" becomes "a/".
		if(url.endsWith("/")){
			return url.substring(0, url.length()-1);
		}
		return url;

	}

	public Integer getProduct_id() {
		return product_id;
	}

	public void setProduct_id(Integer product_id) {
		// The snake_case setters also fill the camelCase twin, but the camelCase setters change
		// only their own field, so the pair can differ after setProductId.
		this.product_id = product_id;
		this.productId = product_id;
	}

	public Integer getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(Integer channel_id) {
		this.channel_id = channel_id;
		this.channelId = channel_id;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
		this.channelName = channel_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Map<String, String> getThird_info() {
		return third_info;
	}

	public void setThird_info(Map<String, String> third_info) {
		this.third_info = third_info;
		this.thirdInfo = third_info;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public Map<String, String> getThirdInfo() {
		return thirdInfo;
	}

	public void setThirdInfo(Map<String, String> thirdInfo) {
		this.thirdInfo = thirdInfo;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
