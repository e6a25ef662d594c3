/*
 * Holds the fields common to every BI report. The private ones are set through setters and the
 * three public ones are written directly; subclasses such as UserBase add their own fields on top.
 */
package com.evveza.adreader.bean.bi.base;

/**
 * Common fields of every BI report; the public ones are filled straight from the environment.
 */
public class Base {
    private String appId;
    private String channelId;
    private int platId;
    private String version;
    private String mac;
    private String deviceId;
    private String imei;
    private String aId;
    private String oaid;
    private String uuid;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * The setter name follows the field's spelling, setaId for aId, so callers must use that exact
     * name.
     */
    public void setaId(String aId) {
        this.aId = aId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * insTs, srcChannelId and udid have no setters, so callers assign them directly; insTs is a
     * long and stays 0 until set.
     */
    public long insTs;
    public String srcChannelId;
    public String udid;
}
