package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a keyword search: a, the matching books; b, the recommended ones.
 */
public class bx {
    @SerializedName("list")
    public List<a> a;
    @SerializedName("recommendList")
    public List<a> b;

    public static class a {
        public int bookId;
        public String bookName;
        public String author;
        public String intro;
        public String category;
        public int fullFlag;
        public int words;
        public String imageUrl;
    }
}
