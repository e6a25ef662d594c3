/*
 * Reports the deep link that opened the app, together with its own platform, app, version,
 * channel, user and device fields. It holds these itself instead of extending Base.
 */
package com.evveza.adreader.bean.bi;

/**
 * The deep link the app was opened with.
 */
public class LeadSchemeBean {
    private int platId;
    private String appId;
    private String appVersion;
    private String channelId;
    private String userId;
    private String deviceId;
    /**
     * The link is kept as text; the setter stores it unchanged and does not parse it.
     */
    private String url;

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
