/*
 * Immutable holder: the constructor sets all three fields and nothing changes them afterwards; msg
 * and data may be null.
 */
package com.evveza.adreader.service.api.base;

/**
 * The server's JSON envelope {code, msg (or message), data}. data is Gson's plain reading of the
 * JSON (maps, lists, strings, numbers) and is turned into a bean with AppUtils.convertObject.
 */
public class ApiResponse {
    private int code;
    private String msg;
    private Object data;

    public ApiResponse(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The raw Gson tree; callers cast it (ShelfApi casts to Map) or convert it.
     */
    public Object getData() {
        return data;
    }
}
