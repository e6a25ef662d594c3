package com.umeng.umzid.ad;

/**
 * Event: a book was taken down; its reader closes.
 */
public class cp {
    private final int bookId;

    public cp(int bookId) {
        this.bookId = bookId;
    }

    public int a() {
        return bookId;
    }
}
