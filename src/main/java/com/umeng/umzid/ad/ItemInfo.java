package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

/**
 * Each field maps to the JSON key of the same name through SerializedName.
 */
public class ItemInfo {
    @SerializedName(value = "id")
    public int id;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "subTitle")
    public String subTitle;
}
