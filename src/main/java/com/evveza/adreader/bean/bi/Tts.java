/*
 * Carries one text-to-speech button or event report as a flat object. It holds its own app,
 * platform, device, channel, version, time and user fields, plus wx, tmpToken, the book and its
 * type, the site, the action with its values, and the trace path.
 */
package com.evveza.adreader.bean.bi;

/**
 * A text-to-speech button or event report.
 */
public class Tts {
    private String appId;
    private int platId;
    private String deviceId;
    private String channelId;
    private String appVersion;
    private String time;
    private String userId;
    private String sex;
    private int wx;
    private String tmpToken;
    private int bookId;
    /**
     * bookType and site are ints, so an unset one stays 0.
     */
    private int bookType;
    private int site;
    private String action;
    /**
     * values is a single String, so several values must be joined into text by the caller.
     */
    private String values;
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

    public void setWx(int wx) {
        this.wx = wx;
    }

    public void setTmpToken(String tmpToken) {
        this.tmpToken = tmpToken;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public void setTracePath(String tracePath) {
        this.tracePath = tracePath;
    }
}
