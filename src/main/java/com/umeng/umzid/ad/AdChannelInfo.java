package com.umeng.umzid.ad;

/**
 * JSON-mapped channel data. Each key matches its field name.
 */
public class AdChannelInfo {
    @JsonKey("udid2")
    public String udid2;
    @JsonKey("channelId")
    public String channelId;
}
