/*
 * Read-only flags for one book from the update check.
 */
package com.evveza.adreader.bean.shelf;

/**
 * State of one shelf book in the update-check answer: del 1 = gone from the server, updated 1 =
 * new chapters (chapterCount is then the server's count), fullFlag 1 = finished.
 */
public class BookState {
    private int bookId;
    /**
     * del, updated and fullFlag are ints, so callers test them against 1 rather than as booleans.
     */
    private int del;
    private int updated;
    private int fullFlag;
    private int chapterCount;

    public int getBookId() {
        return bookId;
    }

    public int getDel() {
        return del;
    }

    public int getUpdated() {
        return updated;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public int getChapterCount() {
        return chapterCount;
    }
}
