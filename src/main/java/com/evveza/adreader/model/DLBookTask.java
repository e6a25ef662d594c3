/*
 * Holds the stored download progress of one book as plain fields. bookId is the primary key, so
 * each book has at most one task row. The three chapter fields hold chapter ids, not positions
 * within the book.
 */
package com.evveza.adreader.model;

import com.umeng.umzid.ad.DbHelper;

/**
 * Download state of one book (DLBookService): chapters startChapter..endChapter (chapter ids),
 * curChapter the last one stored, status as DLBookService.STATUS_*.
 */
public class DLBookTask {
    @DbHelper.PrimaryKey
    private int bookId;
    private String bookName;
    private int startChapter;
    /**
     * Moves from startChapter toward endChapter as chapters are stored; with ids 1001..1050 and
     * curChapter 1010, the ids after 1010 up to 1050 are still to be fetched when they are stored
     * in order.
     */
    private int curChapter;
    private int endChapter;
    private int status;

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getStartChapter() {
        return startChapter;
    }

    public void setStartChapter(int startChapter) {
        this.startChapter = startChapter;
    }

    public int getCurChapter() {
        return curChapter;
    }

    public void setCurChapter(int curChapter) {
        this.curChapter = curChapter;
    }

    public int getEndChapter() {
        return endChapter;
    }

    public void setEndChapter(int endChapter) {
        this.endChapter = endChapter;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
