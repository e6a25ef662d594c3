/*
 * Shared factory turning an error code into an ADError with a readable message.
 */
package com.ellaza.ads.loader;

import com.ellaza.ads.client.ADError;

/**
 * 按错误码生成错误
 */
public final class ErrorFactory {
    private static final ErrorFactory INSTANCE = new ErrorFactory();

    public static ErrorFactory getInstance() {
        return INSTANCE;
    }

    public ADError create(int code) {
        String message;
        switch (code) {
            case -2:
                message = "request rejected by policy";
                break;
            default:
                // Any other code gets a generic message, e.g. 7 becomes "error 7".
                message = "error " + code;
        }
        return new ADError(code, message);
    }
}
