package com.belrevex.open.fastaccess.channel.util;

/**
 * The outcome of an HttpTask: an AsyncHttpResponse status and the response text or error.
 */
public class HttpTaskResult {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
