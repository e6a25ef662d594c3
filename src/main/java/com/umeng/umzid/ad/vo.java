package com.umeng.umzid.ad;

/**
 * Event: a book was added to the shelf.
 */
public class vo {
    private final int bookId;

    public vo(int bookId) {
        this.bookId = bookId;
    }

    public int a() {
        return bookId;
    }
}
