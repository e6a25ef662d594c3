/*
 * Carries one shelf add/remove or top-list report as a flat object rather than extending Base. It
 * holds its own platform, app, channel, device, version and user fields, then adds the action, the
 * book and chapter, and where the report came from.
 */
package com.evveza.adreader.bean.bi;

/**
 * A shelf add/remove or top-list report.
 */
public class Recommend {
    private int platId;
    private String appId;
    private String channelId;
    private String deviceId;
    private String version;
    private String userId;
    private String action;
    /**
     * bookId and chapterId are ints, so an unset one stays 0 rather than null.
     */
    private int bookId;
    private int chapterId;
    private String source;
    /**
     * insdt, position, resource and seq are all kept as the caller's strings, without parsing, so
     * any number among them travels as text.
     */
    private String insdt;
    private String position;
    private String resource;
    private String seq;

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setInsdt(String insdt) {
        this.insdt = insdt;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
