/*
 * Typed constants for a response's origin: SDK has value 1 and API has value 2. The private
 * constructor stops callers from making more instances, so these can be compared by reference.
 */
package com.ellaza.ads.response;

/**
 * response type
 */
public final class ResponseType {
    /**
     * SDK
     */
    public static final ResponseType SDK = new ResponseType(1);
    /**
     * API
     */
    public static final ResponseType API = new ResponseType(2);

    private final int value;

    static {
        new ResponseType(-1);
    }

    private ResponseType(int value) {
        this.value = value;
    }

    /**
     * get value
     *
     * @return int
     */
    public final int getValue() {
        return value;
    }
}
