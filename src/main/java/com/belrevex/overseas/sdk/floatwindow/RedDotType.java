/*
 * Names the three menu entries that can show a red-dot badge, each with an int code.
 */
package com.belrevex.overseas.sdk.floatwindow;

public enum RedDotType{
    AccountManage(0),//账户管理小红点
    CustomerService(1),//客服中心小红点
    Community(2),//社区小红点
    ;

    int value;
    RedDotType(int value){
        this.value = value;
    }
}
