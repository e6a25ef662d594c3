package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

/**
 * JSON-mapped pair whose field keys are fixed by SerializedName.
 */
public class AdNameFeedPage {
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "feedPage")
    public int feedPage;
}
