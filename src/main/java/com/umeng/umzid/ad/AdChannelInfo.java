/*
 * Gson-mapped holder pairing a udid2 value with a channel id.
 */
package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

public class AdChannelInfo {
    @SerializedName("udid2")
    public String udid2;
    @SerializedName("channelId")
    public String channelId;
}
