/*
 * Pairs a user id with that user's VIP end time, kept as text rather than a parsed date, so
 * readers must parse it before comparing.
 */
package com.evveza.adreader.model;

/**
 * The VIP end time ("yyyy-MM-dd HH:mm:ss") saved for one user.
 */
public class UserVipInfo {
    private String userId;
    private String vipEndTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
