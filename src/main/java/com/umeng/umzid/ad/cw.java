package com.umeng.umzid.ad;

/**
 * Login bus event: a is the code (100/102/104/105 a login type, 106 logout, 200/201 WeChat auth,
 * 1001 any login), b whether it succeeded.
 */
public class cw {
    public int a;
    public boolean b;

    public cw(int a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
