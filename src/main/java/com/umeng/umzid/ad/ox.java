package com.umeng.umzid.ad;

/**
 * A start-up step of the application (init() only). Its one caller shows no work for it to do, so
 * it does none.
 */
public class ox {
    private static final ox INSTANCE = new ox();

    public static ox d() {
        return INSTANCE;
    }

    public void e() {
    }
}
