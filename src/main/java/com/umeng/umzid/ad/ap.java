package com.umeng.umzid.ad;

/**
 * Event: a book's chapter content changed on the server; the reader moves to the given chapter
 * and offset.
 */
public class ap {
    private final int bookId;
    private final int chapterIndex;
    private final int displayOffset;

    public ap(int bookId, int chapterIndex, int displayOffset) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.displayOffset = displayOffset;
    }

    public int a() {
        return bookId;
    }

    public int b() {
        return chapterIndex;
    }

    public int c() {
        return displayOffset;
    }
}
