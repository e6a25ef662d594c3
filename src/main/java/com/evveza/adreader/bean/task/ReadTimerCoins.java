/*
 * Tracks one user's timer coin count for one date through get/set pairs.
 */
package com.evveza.adreader.bean.task;

/**
 * The reading-timer coins sent today, per user.
 */
public class ReadTimerCoins {
    private String userId;
    private String date;
    /**
     * sentTimes belongs to the userId and date stored with it, so it only counts while both match.
     */
    private int sentTimes;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSentTimes() {
        return sentTimes;
    }

    public void setSentTimes(int sentTimes) {
        this.sentTimes = sentTimes;
    }
}
