package com.umeng.umzid.ad;

/**
 * JSON-mapped pair whose field keys are fixed by JsonKey.
 */
public class AdNameFeedPage {
    @JsonKey(value = "name")
    public String name;
    @JsonKey(value = "feedPage")
    public int feedPage;
}
