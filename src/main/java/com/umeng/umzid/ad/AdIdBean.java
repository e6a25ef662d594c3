/*
 * Gson-mapped holder whose single field is read from the JSON key id.
 */
package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

public class AdIdBean {
    @SerializedName("id")
    public String adId;
}
