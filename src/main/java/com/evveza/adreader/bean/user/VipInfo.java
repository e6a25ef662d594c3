/*
 * Read-only VIP state for one book.
 */
package com.evveza.adreader.bean.user;

/**
 * The user's VIP state for one book, as the server answers it: bookIsFee 0 = free book,
 * bookVipFree 1 = free for VIP users; vipEndTime ("yyyy-MM-dd HH:mm:ss") is empty for a user
 * who is not VIP.
 */
public class VipInfo {
    private int bookIsFee;
    private int bookVipFree;
    private String vipEndTime;

    public int getBookIsFee() {
        return bookIsFee;
    }

    public int getBookVipFree() {
        return bookVipFree;
    }

    /**
     * May be null if the answer lacks it, so callers check before parsing the date text.
     */
    public String getVipEndTime() {
        return vipEndTime;
    }
}
