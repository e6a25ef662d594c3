/*
 * Gson model for a hot-search reply, holding a list of keyword strings and a list of books, each
 * with a name and an integer id.
 */
package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchHotResponse {
    @SerializedName("hotKeywordList")
    public List<String> hotKeywordList;
    @SerializedName("hotBookList")
    public List<HotBook> hotBookList;

    public static class HotBook {
        @SerializedName("bookName")
        public String bookName;

        @SerializedName("bookId")
        public int bookId;
    }
}
