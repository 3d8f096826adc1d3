package com.belrevex.overseas.sdk.service.global.bean;

/**
 * The wrapper the global access server answers with: code "0" means success and value holds the
 * result; otherwise desc describes the error.
 */
public class ReturnValue<E> {
    private String code;
    private String desc;
    private E value;

    public boolean isSuccess() {
        return "0".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public E getValue() {
        return value;
    }
}
