/*
 * A plain holder with public, mutable fields; what value means depends on code.
 */
package com.umeng.umzid.ad;

/**
 * A code and a string on the bus: 200 carries the WeChat auth code, 10 asks for a login.
 */
public class BusStringEvent {
    public int code;
    public String value;

    public BusStringEvent(int code, String value) {
        this.code = code;
        this.value = value;
    }
}
