package com.umeng.umzid.ad;

/**
 * JSON-mapped device identifiers. String fields default to empty, except utId, which stays null
 * until set. installTime defaults to 0.
 */
public class DeviceInfo {
    @JsonKey("installTime")
    public long installTime;
    @JsonKey("oaId")
    public String oaId = "";
    @JsonKey("imei")
    public String imei = "";
    @JsonKey("serialNo")
    public String serialNo = "";
    @JsonKey("deviceId")
    public String deviceId = "";
    @JsonKey("uuId")
    public String uuId = "";
    @JsonKey("utId")
    public String utId;
    @JsonKey("phoneType")
    public String phoneType = "";
    @JsonKey("sysModel")
    public String sysModel = "";
    @JsonKey("sysVersion")
    public String sysVersion = "";
    @JsonKey("androidId")
    public String androidId = "";
}
