package com.evveza.adreader.bean.shelf;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The shelf's recommend config; entry "6" holds the recommended books with their icons.
 */
public class BookShelfRecommend {
    @SerializedName("6")
    private _$6Bean _$6;

    public _$6Bean get_$6() {
        return _$6;
    }

    public static class _$6Bean {
        private List<ListBeanXXXX> list;

        public List<ListBeanXXXX> getList() {
            return list;
        }

        public static class ListBeanXXXX {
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
