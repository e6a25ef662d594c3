package com.umeng.umzid.ad;

/**
 * Asks the current screen for the welfare sign dialog.
 */
public class wo {
    private final int amount;
    private final String callback;
    private final int signDay;
    private final String signType;

    public wo(int amount, String callback, int signDay, String signType) {
        this.amount = amount;
        this.callback = callback;
        this.signDay = signDay;
        this.signType = signType;
    }

    public int a() {
        return amount;
    }

    public String b() {
        return callback;
    }

    public int c() {
        return signDay;
    }

    public String d() {
        return signType;
    }
}
