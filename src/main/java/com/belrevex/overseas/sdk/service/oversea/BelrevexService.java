package com.belrevex.overseas.sdk.service.oversea;

import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.ProductInfo;
import com.belrevex.overseas.sdk.model.ShortTermItem;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BelrevexService {

    /**
     * 初始化, 获取配置信息
     *
     * @param channel 渠道
     * @param pid     项目id
     * @return 渠道信息
     */
    @GET("public/user/{channel}/{id}/init")
    Observable<BelrevexResponse<BelrevexChannelInfo>> init(@Path("channel") String channel, @Path("id") int pid);

    /**
     * 预先注册订单
     *
     * @param channel 渠道
     * @param pid     项目id
     * @param uid     角色id
     * @return 注册是否成功
     */
    @POST("order/pre/{channel}/{id}")
    Observable<BelrevexResponse<Map<String, String>>> payOrderRegist(@Path("channel") String channel,
                                                                   @Path("id") int pid,
                                                                   @Query("uid") String uid,
                                                                   @Query("item_name") String itemName,
                                                                   @Query("item_id") String itemId,
                                                                   @Query("item_amount") String itemAmount,
                                                                   @Query("ext_info") String extInfo,
                                                                   @Query("server_id") int serverId,
                                                                   @Query("sanbox") int sanbox,
                                                                   @Query("currency") String currency,
                                                                   @Query("pay_type") String payType,
                                                                   @Query("zone_id") int zoneId);

    /**
     * 预先注册订单(带上回调地址)
     *
     * @param channel 渠道
     * @param pid     项目id
     * @param uid     角色id
     * @return 注册是否成功
     */
    @POST("order/pre/{channel}/{id}")
    Observable<BelrevexResponse<Map<String, String>>> payOrderRegist(@Path("channel") String channel,
                                                                   @Path("id") int pid,
                                                                   @Query("uid") String uid,
                                                                   @Query("item_name") String itemName,
                                                                   @Query("item_id") String itemId,
                                                                   @Query("item_amount") String itemAmount,
                                                                   @Query("ext_info") String extInfo,
                                                                   @Query("server_id") int serverId,
                                                                   @Query("sanbox") int sanbox,
                                                                   @Query("currency") String currency,
                                                                   @Query("pay_type") String payType,
                                                                   @Query("zone_id") int zoneId,
                                                                   @Query("callbackUrl") String callbackUrl);

    /**
     * google支付确认
     *
     * @param channel       渠道
     * @param orderId       订单id
     * @param purchaseData  购买数据
     * @param dataSignature 签名数据
     * @return 是否成功
     */
    @POST("public/pay/{channel}")
    Observable<BelrevexResponse<String>> googleSurePay(@Path("channel") String channel, @Query("orderId") String orderId, @Query("purchaseData") String purchaseData, @Query("dataSignature") String dataSignature);

    /**
     * 登录成功后发送设备激活数据
     *
     * @param type     激活或兑换 1激活 2兑换'
     * @param server_id 角色公共参数
     * @return
     */
    @POST("public/report/equipment/{type}")
    Observable<BelrevexResponse<String>> sendActivation(@Path("type") int type, @Query("server_id") String server_id);

    /**
     * 登录成功后发送设备激活数据
     *
     * @param type     激活或兑换 1激活 2兑换'
     * @param zone_id  区
     * @param server_id 服
     * @return
     */
    @POST("public/report/equipment/{type}")
    Observable<BelrevexResponse<String>> sendActivation(@Path("type") int type, @Query("zone_id") String zone_id, @Query("server_id") String server_id);

    /**
     * 发送BI数据
     *
     * @param uid 用户id
     * @param bitype  1-PG,2-LV,3-CLV
     * @param zo    区id
     * @param zn    区名
     * @param so    服id
     * @param sn    服名
     * @param ro    角色id
     * @param rn    角色名
     * @param rv    角色等级
     * @param vip    vip等级
     * @return
     */
    @POST("report/{uid}/{type}")
    Observable<BelrevexResponse<String>> sendBIData(@Path("uid") Long uid, @Path("type") int bitype, @Query("ZONE_ID") String zo, @Query("ZONE_NAME") String zn, @Query("SERVER_ID") String so, @Query("SERVER_NAME") String sn, @Query("ROLE_ID") String ro, @Query("ROLE_NAME") String rn, @Query("ROLE_LEVEL") int rv, @Query("VIP") int vip);

    /***
         * @param snid 数据流snid 各游戏分配的唯一字符串
         * @param gameid 游戏版本id 区分不同版本的参数值
         * @param clientid 用户id 标识一个唯一用户值
         * @param ds 日期 格式:yyyy-mm-dd
         * @param metric 事件id 打点事件名称
         * @param jsonString 内容 上报事件包含的参数内容
         * @return 服务器请求详细结果
     */
    @POST("tracking/")
    Call<ResponseBody> sendBIData(@Query("snid")String snid, @Query("gameid")String gameid, @Query("clientid")String clientid,
                                  @Query("ds")String ds, @Query("metric")String metric, @Query("jsonString")String jsonString);

    /**
     * 发送自定义事件上报
     *
     * @param uid    用户id
     * @param ck     事件名称
     * @param zo     区id
     * @param zn     区名
     * @param so     服id
     * @param sn     服名
     * @param ro     角色id
     * @param rn     角色名
     * @param rv     角色等级
     * @param vip    vip等级
     * @return
     */
    @POST("public/report/custom/report")
    Observable<BelrevexResponse<String>> sendCustomBIData(@Query("uid") Long uid, @Query("custom_key") String ck, @Query("ZONE_ID") String zo, @Query("ZONE_NAME") String zn, @Query("SERVER_ID") String so, @Query("SERVER_NAME") String sn, @Query("ROLE_ID") String ro, @Query("ROLE_NAME") String rn, @Query("ROLE_LEVEL") int rv, @Query("VIP") int vip);

    @POST("public/validatechannel/{channel}")
    Observable<BelrevexResponse<User>> channelLogin(@Path("channel") String channel, @Query("channelUid") String uid, @Query("channelToken") String token);

    /**
     * 渠道登录接口
     *
     * @param channel  渠道
     * @param uid      渠道用户id
     * @param token    渠道令牌
     * @param nickName 昵称
     * @return 登录结果
     */
    @POST("public/validatechannel/{channel}")
    Observable<BelrevexResponse<User>> channelLogin(@Path("channel") String channel, @Query("channelUid") String uid, @Query("channelToken") String token, @Query("nickName") String nickName);

    //------------------登录接口---------------------------

    /**
     * 使用帐号密码登录
     *
     * @param channel    渠道
     * @param pid        游戏id
     * @param loginType  登录类型
     * @param passport   通行证,帐号/邮箱/手机号码
     * @param password   密码
     * @return 登陆结果
     */
    @POST("public/user/{channel}/{channelId}/login/{loginType}")
    Observable<BelrevexResponse<User>> login(@Path("channel") String channel,
                                           @Path("channelId") int pid,
                                           @Path("loginType") int loginType,
                                           @Query("passport") String passport,
                                           @Query("password") String password);

    /**
     * 用帐号密码注册
     *
     * @param account  帐号
     * @param password 密码
     * @return
     */
    @POST("public/user/register/1")
    Observable<BelrevexResponse<User>> registerByAccount(@Query("passport") String account, @Query("password") String password);


    /**
     * 根据验证码注册
     *
     * @param email      邮箱
     * @param password   密码
     * @param verifyCode 验证码
     * @return
     */
    @POST("public/user/register/2")
    Observable<BelrevexResponse<User>> registerByCode(@Query("passport") String email, @Query("password") String password, @Query("verifyCode") String verifyCode);

    /**
     * 获取注册邮箱短信验证码
     *
     * @param email 邮箱
     * @return
     */
    @POST("public/user/email/registercode")
    Observable<BelrevexResponse<Map<String, Object>>> getRegistVerifyCode(@Query("email") String email);

    @POST("public/user/email/bindingcode")
    Observable<BelrevexResponse<Map<String, Object>>> getBindVerifyCode(@Query("email") String email);

    /**
     * 发邮件找回密码
     *
     * @param email 邮箱
     * @return
     */
    @POST("public/user/email/findpwdcode")
    Observable<BelrevexResponse<String>> getFindPwdVerifyCode(@Query("email") String email);


    /**
     * 试玩登录
     *
     * @return
     */
    @POST("public/user/trial")
    Observable<BelrevexResponse<User>> trialLogin();

    /**
     * 忘记密码页面（根据邮箱获取的验证码修改密码)
     *
     * @param email
     * @param verifyCode
     * @param newPwd
     * @return
     */
    @POST("public/user/email/findpwd")
    Observable<BelrevexResponse<User>> findPwd(@Query("email") String email, @Query("code") String verifyCode, @Query("password") String newPwd);


    /**
     * 试玩忘记密码页面（根据临时帐号找回的账号）
     *
     * @param recoveryId
     * @param recoveryCode
     * @return
     */
    @POST("public/user/reset/{recoveryId}")
    Observable<BelrevexResponse<User>> resetAccount(@Path("recoveryId") String recoveryId, @Query("recoveryCode") String recoveryCode);

    /**
     * 修改密码
     *
     * @param uid
     * @param oldPwd
     * @param newPwd
     * @return
     */
    @POST("user/{uidP}/changepwd")
    Observable<BelrevexResponse<String>> changePassword(@Path("uidP") long uidP, @Query("uid") long uid, @Query("oldPwd") String oldPwd, @Query("newPwd") String newPwd);

    /**
     * 绑定原来帐号
     *
     * @param pathAccount  帐号
     * @param pathUid
     * @param password
     * @param account
     * @param uid
     * @param thirdBind  第三方是否绑定成功
     * @return
     */
    @POST("user/{uidP}/bind/account/{accountP}")
    Observable<BelrevexResponse<String>> bindAccount(@Path("accountP") String pathAccount, @Path("uidP") long pathUid, @Query("password") String password, @Query("account") String account, @Query("uid") long uid, @Query("thirdBind") String thirdBind);

    /**
     * 注册成功后邮箱验证码绑定邮箱
     *
     * @param uidP
     * @param uidQ
     * @param email
     * @param password
     * @param verifyCode
     * @param thirdBind 第三方是否绑定存储值
     * @return
     */
    @POST("user/{uidP}/bind/email")
    Observable<BelrevexResponse<String>> bindPhoneWithPassword(@Path("uidP") long uidP, @Query("uid") long uidQ, @Query("email") String email, @Query("password") String password, @Query("verifyCode") String verifyCode, @Query("thirdBind") String thirdBind);

    /**
     * 是否支持代金卡或短期
     *
     * @return
     */
    @POST("finance/goods/supportThirdPayShorttermOrCashcard")
    Observable<BelrevexResponse<Boolean>> isSupportThirdPay();

    /**
     * 代金卡物品信息
     *
     * @param tenantId
     * @param pid
     * @param regionId
     * @return
     */
    @GET("finance/goods/{productId}/{type}")
    Observable<BelrevexResponse<List<ProductInfo>>> getProductInfo(@Path("productId") String tenantId, @Path("type") int pid, @Query("zone") String regionId);

    /**
     * 短期
     *
     * @return
     */
    @POST("finance/goods/shortTermItem")
    Observable<BelrevexResponse<List<ShortTermItem>>> getShortTermItem();

}
