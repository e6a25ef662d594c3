package com.umeng.umzid.ad;

public class AdIdBean {
    /**
     * Reads the JSON key "id" into adId.
     */
    @JsonName("id")
    public String adId;
}
