package com.belrevex.open.fastaccess.channel.util;

/**
 * An error answer of the channel access server, or a failed request.
 */
public class BelrevexException extends Exception {
    private final String code;

    public BelrevexException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
