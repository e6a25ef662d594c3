package com.umeng.umzid.ad;

/**
 * Each field maps to the JSON key of the same name through JsonKey.
 */
public class ItemInfo {
    @JsonKey(value = "id")
    public int id;
    @JsonKey(value = "title")
    public String title;
    @JsonKey(value = "subTitle")
    public String subTitle;
}
