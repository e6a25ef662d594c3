/*
 * Carries one history or shelf button report as a flat object. Unlike the Base reports, it holds
 * its own app, platform, device, channel, version and user fields, and every field has a setter
 * and no getter.
 */
package com.evveza.adreader.bean.bi;

/**
 * A history or shelf button report.
 */
public class CloudyBookshelf {
    private String appId;
    private int platId;
    private String deviceId;
    private String channelId;
    private String appVersion;
    /**
     * time is a String, so the caller fixes its format before setting it.
     */
    private String time;
    private String userId;
    private String sex;
    /**
     * bookId and platId are the only ints; every other field is text and stays null when unset.
     */
    private int bookId;
    private String type;
    private String action;
    /**
     * The trace path is stored as the caller's text, unchanged.
     */
    private String tracePath;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTracePath(String tracePath) {
        this.tracePath = tracePath;
    }
}
