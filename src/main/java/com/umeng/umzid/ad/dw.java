package com.umeng.umzid.ad;

/**
 * A code and a string on the bus: 200 carries the WeChat auth code, 10 asks for a login.
 */
public class dw {
    public int a;
    public String b;

    public dw(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
