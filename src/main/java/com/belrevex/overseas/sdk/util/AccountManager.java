/*
 * Keeps the user's saved login accounts (account name, password, uid and login type) as one JSON
 * list in the private SharedPreferences file userInfo. Separately, it keeps the last login type
 * under its own key. init must run first, because it sets the preferences handle and loads the
 * list into memory; other calls before then fail on the null handle. Each method that changes the
 * in-memory list then rewrites the whole list through doSaveAccounts. storeAccount moves the most
 * recently stored account to index 0.
 */
package com.belrevex.overseas.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belrevex.overseas.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户帐号管理类
 */
public class AccountManager {

    /**
     * Filled by init from the hl_account_guest string resource, so it stays null until init has
     * run.
     */
    public static String SP_GUEST_CN;// 在init中赋值
    public final static String SP_GUEST = "guest";

    /** 登录分类* */
    private static final String SP_LOGIN_TYPE = "type";

    /**
     * This is the in-memory copy of the persisted list, and index 0 is the most recently stored
     * account.
     */
    private static List<AccountInfo> saveAccounts = new ArrayList<>();

    // 保存所有用户信息的key
    private static final String SP_LOGIN_ACCOUNT_JSON = "jsonAccounts";

    private static SharedPreferences sp = null;

    public static void init(Context context) {
        SP_GUEST_CN = context.getString(R.string.hl_account_guest);

        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        restoreAccounts();
    }

    /**
     * 把保存的帐号名替换为新的帐号名
     */
    public static void replacePhone(String phoneNumber, String email) {
        AccountInfo info=getAccountInfoByAccount(phoneNumber);
        if(info!=null){
            info.setAccount(email);
            doSaveAccounts();
        }
    }

    /**
     * 获取保存账户的数量
     *
     * @return 历史账户数量
     */
    public static int getCount() {
        return saveAccounts.size();
    }

    /**
     * 获取账户名集合
     *
     * @return 历史账户名集合
     */
    public static List<String> getUserNames() {
        List<String> names = new ArrayList<>();
        for (AccountInfo accountInfo : saveAccounts) {
            names.add(accountInfo.getAccount());
        }
        return names;
    }

    /**
     * 恢复账户数据
     */
    private static void restoreAccounts() {
        try {
            String jstr = sp.getString(SP_LOGIN_ACCOUNT_JSON, "");
            if (!TextUtils.isEmpty(jstr)) {
                // An empty stored string leaves the current list unchanged. A parse failure is
                // logged, and the list likewise stays as it was.
                saveAccounts = new Gson().fromJson(jstr, new TypeToken<List<AccountInfo>>() {}.getType());
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    private static void doSaveAccounts() {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SP_LOGIN_ACCOUNT_JSON, new Gson().toJson(saveAccounts));
        // commit writes synchronously, so the stored JSON matches the list by the time the call
        // returns.
        edit.commit();
    }

    /**
     * 根据账户的名字获得这个账户信息
     *
     * @param account 账户名
     * @return the AccountManager to get
     */
    private static AccountInfo getAccountInfoByAccount(String account) {
        try {
            for (AccountInfo accountInfo : saveAccounts) {
                // Matching is exact and case-sensitive. Any exception during the scan, such as an
                // entry whose account is null, clears every saved account and persists the empty
                // list.
                if (accountInfo.getAccount().equals(account)) {
                    return accountInfo;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
            saveAccounts.clear();
            doSaveAccounts();
        }
        return null;
    }

    /**
     * 根据uid获取账户信息
     *
     * @param uid 角色id
     * @return 帐号信息
     */
    public static AccountInfo getAccountInfoByUid(Long uid) {
        try {
            for (AccountInfo accountInfo : saveAccounts) {
                // The comparison handles null: a null uid matches entries whose uid is null, such
                // as entries built with the two-argument constructor.
                if (accountInfo.getUid() == null ? uid == null : accountInfo.getUid().equals(uid)) {
                    return accountInfo;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
            saveAccounts.clear();
            doSaveAccounts();
        }
        return null;
    }

    /**
     * 根据uid获取账户密码
     *
     * @param uid
     */
    public static String getPassWordByUid(Long uid) {
        try {
            final AccountInfo account = getAccountInfoByUid(uid);
            if (account != null) return account.getPassword();
        } catch (Exception e) {
            LogUtil.e(e);
            saveAccounts.clear();
            doSaveAccounts();
        }
        return null;
    }

    /**
     * byIndex获取账户信息
     *
     * @param index 账户list集合中的位置
     * @return the AccountManager to get
     */
    public static AccountInfo getAccountByIndex(int index) {
        // The index refers to the current order, most recent first. An index outside 0 to
        // getCount()-1 throws IndexOutOfBoundsException.
        return saveAccounts.get(index);
    }

    /**
     * 移除一个账户
     *
     * @param index 账户在用户集合类中的位置
     */
    public static void removeAccountByIndex(int index) {
        saveAccounts.remove(index);
        doSaveAccounts();

    }

    /**
     * 清空用户信息中试玩相关的信息，并保存新帐号
     *
     * @param uid 要移除的帐号
     */
    public static void removeGuestRecoveryAndStoreNew(Long uid,String account,String password,int type) {
        // Entries for this uid of the trial, recovery-code, Facebook and Google types are removed
        // first. If the new password is empty, storeAccount then adds nothing, so only the removal
        // takes effect.
        removeByUidAndLoginType(uid, LoginTypeConstants.tryLogin, LoginTypeConstants.recoveryCodeLogin, LoginTypeConstants.facebook, LoginTypeConstants.google);
        storeAccount(uid, account, password,type);
    }

    /**
     * 移除指定uid下对应登录类型的帐号
     *
     * @param uid 要移除的帐号
     * @param loginTypes 要移除的登录类型
     */
    private static void removeByUidAndLoginType(Long uid, int...loginTypes) {
        // The loop runs backwards so that removing an entry does not shift the ones still to be
        // visited. If an entry matches more than one type, the second remove(Object) finds nothing
        // and does nothing.
        for (int i = saveAccounts.size() - 1; i >= 0; i--) {
            final AccountInfo accountInfo = saveAccounts.get(i);
            if(accountInfo.getUid() == null ? uid == null : accountInfo.getUid().equals(uid)) {
                for(int type : loginTypes) {
                    if(accountInfo.getLoginType() == type) {
                        saveAccounts.remove(accountInfo);
                    }
                }
            }
        }
        doSaveAccounts();
    }

    public static void removeGuestByUid(Long uid) {
        removeByUidAndLoginType(uid, LoginTypeConstants.tryLogin);
    }



    /**
     * 保存账户信息：匹配account移除相应的AccountInfo
     *
     * @param account  用户角色账户
     * @param pwd      所输入的密码
     */
    public static void storeAccount(Long uid, String account, String pwd, int loginType) {
        // The login type is recorded even when pwd is empty. In that case the account list itself
        // is left untouched.
        storeLoginType(loginType);
        if (!TextUtils.isEmpty(pwd)) {
            AccountInfo accountInfo = getAccountInfoByAccount(account);
            //如果不存在,则新增加一个
            if (accountInfo == null) {
                saveAccounts.add(0, new AccountInfo(uid, account, pwd, loginType));
            } else {
                // Moves an existing entry to the front. For example, with [A, B, C], storing B
                // gives [B, A, C], and storing A leaves the order as it is.
                if (accountInfo != saveAccounts.get(0)) {
                    // 把最新输入保存在首位
                    saveAccounts.remove(accountInfo);
                    saveAccounts.add(0, accountInfo);
                }
                accountInfo.setPassword(pwd);
                // The account is found by name, and its password and uid are then overwritten. The
                // existing loginType is kept, not replaced by the argument.
                accountInfo.setAccount(account);
                accountInfo.setUid(uid);
            }
            doSaveAccounts();
        }
    }

    public static void updatePwdByUid(Long uid, String pwd, int loginType) {
        storeLoginType(loginType);
        for (AccountInfo accountInfo : saveAccounts) {
            // uid must not be null. Every entry with this uid gets the new password, whatever its
            // login type.
            if(uid.equals(accountInfo.getUid())) {
                accountInfo.setPassword(pwd);
            }
        }
        doSaveAccounts();
    }

    /**
     * 存储登录类型
     *
     * @param loginType 登录类型
     */
    public static void storeLoginType(int loginType) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_LOGIN_TYPE, loginType);
        editor.commit();
    }

    /**
     * 清除登录方式
     */
    public static void clearLoginType() {
        final SharedPreferences.Editor editor = sp.edit();
        editor.remove(SP_LOGIN_TYPE);
        editor.commit();
    }
    /**
     * 获取登录类型
     *
     * @return 登录类型
     */
    public static int getLoginType() {
        // Returns LoginTypeConstants.defaultType when no type has been stored or after
        // clearLoginType.
        return sp.getInt(SP_LOGIN_TYPE, LoginTypeConstants.defaultType);
    }


    /**
     * 返回账户信息的类
     */
    public static class AccountInfo {

        private String account;

        private String password;

        // uid
        private Long uid;

        private int loginType;

        /**
         * Gson can use this no-argument constructor when it rebuilds entries from the stored JSON.
         */
        public AccountInfo() {
        }

        public AccountInfo(Long uid, String account, String password, int loginType) {
            this.uid = uid;
            this.password = password;
            this.account = account;
            this.loginType = loginType;

        }
        public AccountInfo(String account,String password){
            this(null,account,password,LoginTypeConstants.defaultType);
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public Long getUid() {
            return uid;
        }

        public void setUid(Long uid) {
            this.uid = uid;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }
    }

    /**
     * 判断是属于第三方登录
     * @return 是否第三方登录
     */
    public static boolean isThirdLogin() {
        // The answer depends only on the last stored login type, not on the saved account list.
        return LoginTypeConstants.isFacebookLogin(getLoginType()) || LoginTypeConstants.isGoogleLogin(getLoginType());
    }

}
