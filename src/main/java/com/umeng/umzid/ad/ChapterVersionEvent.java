/*
 * An immutable event carrying a book id plus the chapter index and display offset to move to; the
 * getters return the constructor values unchanged.
 */
package com.umeng.umzid.ad;

/**
 * Event: a book's chapter content changed on the server; the reader moves to the given chapter
 * and offset.
 */
public class ChapterVersionEvent {
    private final int bookId;
    private final int chapterIndex;
    private final int displayOffset;

    public ChapterVersionEvent(int bookId, int chapterIndex, int displayOffset) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.displayOffset = displayOffset;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }
}
