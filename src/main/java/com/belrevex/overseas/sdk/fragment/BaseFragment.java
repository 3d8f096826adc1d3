/*
 * Base class for the SDK's fragments, which must live in a BaseActivity. It keeps that activity
 * when attached and sends fragment add and remove calls to it. It also packs login results into a
 * local LOGIN broadcast for the SDK's receivers.
 */
package com.belrevex.overseas.sdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.BaseActivity;
import com.belrevex.overseas.sdk.model.LoginInfo;

public abstract class BaseFragment extends Fragment{

    /**
     * Hold context of the activity in which current fragment be attached to for further using.
     */
    protected BaseActivity mActivity;


    /**
     * @return holding activity
     */
    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    /**
     * Both onAttach overloads store the host, so mActivity is set whichever one the platform
     * calls. A host that is not a BaseActivity makes the cast throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity)context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity)activity;
    }

    /**
     * A null fragment is ignored.
     */
    public void addFragment(BaseFragment fragment) {
        if(fragment != null){
            mActivity.addFragment(fragment);
        }
    }


    /**
     * What is removed is up to the host activity's removeFragment.
     */
    protected void removeFragment(){
        mActivity.removeFragment();
    }

    /**
     * 获取包名
     * @return
     */
    public String getPackageName(){
        return mActivity.getPackageName();
    }

    /**
     * 发送登陆成功广播
     * @param loginInfo
     */
    protected void sendLoginSuccessBroadcast(LoginInfo loginInfo){
        sendLoginResultBroadcast(true,loginInfo,"");
    }

    /**
     * 发送登陆失败广播
     * @param msg
     */
    protected void sendLoginFailBroadcast(String msg){
        sendLoginResultBroadcast(false,null,msg);
    }

    /**
     * 发送登陆广播
     * @param loginResult 登陆结果
     * @param loginInfo 登陆信息 针对成功
     * @param msg 失败信息    针对失败
     */
    private void sendLoginResultBroadcast(boolean loginResult, LoginInfo loginInfo, String msg) {
        Intent intent = new Intent("com.belrevex.overseas.sdk.receiver.local.LOGIN");
        intent.putExtra("loginResult",loginResult);
        if(loginResult){
            intent.putExtra("user",loginInfo);
        }else{
            intent.putExtra("failMsg",msg);
        }
        HLSdk.instance.localBroadcastManager.sendBroadcast(intent);
    }

}
