/*
 * Gson fills list and recommendList from their JSON keys. Book fields carry no SerializedName, so
 * their JSON keys must match the field names exactly.
 */
package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a keyword search: the matching books and the recommended ones.
 */
public class SearchResultResponse {
    @SerializedName("list")
    public List<Book> list;
    @SerializedName("recommendList")
    public List<Book> recommendList;

    public static class Book {
        /**
         * Primitive fields stay 0 when their key is absent.
         */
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
