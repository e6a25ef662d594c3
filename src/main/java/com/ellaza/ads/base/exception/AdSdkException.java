/*
 * Checked SDK exception carrying an int code; the message-only constructor leaves the code at 0,
 * while the other sets it and keeps the cause.
 */
package com.ellaza.ads.base.exception;

/**
 * SDK内部异常，带错误码
 */
public class AdSdkException extends Exception {
    private int code;

    public AdSdkException(String message) {
        super(message);
    }

    public AdSdkException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
