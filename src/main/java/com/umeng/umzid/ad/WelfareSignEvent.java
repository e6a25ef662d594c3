/*
 * An immutable carrier of the four sign values, set once and read through getters. callback and
 * signType are plain strings passed through unchecked.
 */
package com.umeng.umzid.ad;

/**
 * Asks the current screen for the welfare sign dialog.
 */
public class WelfareSignEvent {
    private final int amount;
    private final String callback;
    private final int signDay;
    private final String signType;

    public WelfareSignEvent(int amount, String callback, int signDay, String signType) {
        this.amount = amount;
        this.callback = callback;
        this.signDay = signDay;
        this.signType = signType;
    }

    public int getAmount() {
        return amount;
    }

    public String getCallback() {
        return callback;
    }

    public int getSignDay() {
        return signDay;
    }

    public String getSignType() {
        return signType;
    }
}
