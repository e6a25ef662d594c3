package com.umeng.umzid.ad;

import java.util.List;

/**
 * Hot-search payload. The field names match the JSON keys.
 */
public class SearchHotResponse {
    @JsonField("hotKeywordList")
    public List<String> hotKeywordList;
    @JsonField("hotBookList")
    public List<HotBook> hotBookList;

    public static class HotBook {
        @JsonField("bookName")
        public String bookName;

        @JsonField("bookId")
        public int bookId;
    }
}
