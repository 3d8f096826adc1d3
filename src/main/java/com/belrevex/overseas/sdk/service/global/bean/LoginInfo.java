package com.belrevex.overseas.sdk.service.global.bean;

/**
 * The device's login record in the global access server's init answer.
 */
public class LoginInfo {
    private Long uid;
    private String udid;
    private String account;
    private String email;
    private String phone;

    public Long getUid() {
        return uid;
    }

    public String getUdid() {
        return udid;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
