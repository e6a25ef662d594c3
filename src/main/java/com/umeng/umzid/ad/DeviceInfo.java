/*
 * Gson-mapped set of device identifiers and system details: install time, several hardware and
 * advertising ids, phone type, model, system version and Android id. Every string field except
 * utId starts as an empty string, so a fresh instance serializes those as "" rather than leaving
 * them out.
 */
package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("installTime")
    public long installTime;
    @SerializedName("oaId")
    public String oaId = "";
    @SerializedName("imei")
    public String imei = "";
    @SerializedName("serialNo")
    public String serialNo = "";
    @SerializedName("deviceId")
    public String deviceId = "";
    @SerializedName("uuId")
    public String uuId = "";
    @SerializedName("utId")
    public String utId;
    @SerializedName("phoneType")
    public String phoneType = "";
    @SerializedName("sysModel")
    public String sysModel = "";
    @SerializedName("sysVersion")
    public String sysVersion = "";
    @SerializedName("androidId")
    public String androidId = "";
}
