/*
 * Maps the numeric account kinds 1 to 5 onto enum constants, with UNKNOWN (-100) for any other
 * code.
 */
package com.belrevex.overseas.sdk.util;

/**
 * 将帐号分类
 * 
 */
public enum AccountType {
    /**
     * 帐号种类 1:用户名
     */
    USERNAME(1), /**
     * 帐号种类 2:邮箱
     */
    EMAIL(2), /**
     * 帐号种类3:手机
     */
    PHONE(3), /**
     * 帐号种类4:临时帐号：随机生成
     */
    TRIAL(4), /**
     * 帐号种类5:找回的临时帐号
     */
    RECOVERY(5), UNKNOWN(-100);

    private int type;

    AccountType(int type) {
        this.type = type;
    }

    public static AccountType accountType(int type) {
        // This is a linear search over values(). An unmatched code such as 7 gives UNKNOWN, never
        // null.
        for (final AccountType accountType : AccountType.values()) {
            if (accountType.type == type) {
                return accountType;
            }
        }
        return UNKNOWN;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
