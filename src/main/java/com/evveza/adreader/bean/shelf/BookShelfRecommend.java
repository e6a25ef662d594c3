/*
 * Wraps the shelf recommend answer. Only the entry under JSON key 6 is mapped; Gson ignores any
 * other key.
 */
package com.evveza.adreader.bean.shelf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shelf's recommend config; entry "6" holds the recommended books with their icons.
 */
public class BookShelfRecommend {
    /**
     * The key is the digit 6, which is not a legal Java name, so Gson maps it onto _$6.
     */
    @SerializedName("6")
    private RecommendEntry _$6;

    /**
     * Null when the answer has no key 6.
     */
    public RecommendEntry getRecommendEntry() {
        return _$6;
    }

    public static class RecommendEntry {
        private List<RecommendBook> list;

        public List<RecommendBook> getList() {
            return list;
        }

        public static class RecommendBook {
            private int bookId;
            private String iconUrl;

            public int getBookId() {
                return bookId;
            }

            public String getIconUrl() {
                return iconUrl;
            }
        }
    }
}
