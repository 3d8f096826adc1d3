/*
 * Checks an account name or password with the rules in Util. On a failed check it shows a toast
 * with the matching error string and returns false.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;

import com.belrevex.overseas.sdk.R;

/**
 * Description: 校验matcher工具类，表达式工具类。
 */

public class BelrevexCheckUtil {
    /**
     * 检测输入的账户是否合格
     *
     * @param mContext    context对象
     * @param accountText 账户输入对象
     * @return 账户是否合格
     */
    public static boolean checkAccountAndToast(Activity mContext, String accountText) {
        // The length must be from 4 to 20 characters inclusive, so a 3-character name such as abc
        // is rejected before Util.checkAccount runs. A null accountText throws.
        if (accountText.length() < 4 || accountText.length() > 20 || !Util.checkAccount(accountText)) {
            BelrevexToast.show(mContext, mContext.getResources().getString(R.string.hl_ilegal_account_msg));
            return false;
        }
        return true;
    }


    /**
     * 检测输入的密码是否合格
     *
     * @param mContext     context对象
     * @param passwordText 密码输入对象
     * @return 密码是否合格
     */
    public static boolean checkPasswordAndToast(Activity mContext, String passwordText) {
        if (!Util.checkPassword(passwordText)) {
            BelrevexToast.show(mContext, mContext.getResources().getString(R.string.hl_ilegal_password_msg));
            return false;
        }
        return true;
    }
}
