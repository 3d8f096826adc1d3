package com.belrevex.overseas.sdk.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A login's result as the screens hand it to HLSdk: the user, how they logged in, and the account
 * name and password used, when any.
 */
public class LoginInfo implements Serializable {
    private User user;
    private int loginType;
    private String curAccount;
    private String account;
    private String password;
    private String email;
    private String phone;

    public LoginInfo(User user, int loginType, String curAccount) {
        this.user = user;
        this.loginType = loginType;
        this.curAccount = curAccount;
    }

    public User getUser() {
        return user;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getCurAccount() {
        return curAccount;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** Whether an e-mail is bound to this login, on the record or on the user. */
    public boolean isBindPhone() {
        return !TextUtils.isEmpty(email) || (user != null && !TextUtils.isEmpty(user.getEmail()));
    }
}
