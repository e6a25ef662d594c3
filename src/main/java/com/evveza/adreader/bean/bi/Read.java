/*
 * Extends UserBase, so one chapter's read report carries Base's common fields and the user id. It
 * adds the book, the chapter, a word count, the source and three device identifiers.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserBase;

/**
 * The read report of one chapter.
 */
public class Read extends UserBase {
    private int bookId;
    private String bookName;
    private int chapterId;
    /**
     * A plain flag that stays false unless setLastChapter(true) is called.
     */
    private boolean lastChapter;
    /**
     * words is an int count set by the caller; an unset count stays 0.
     */
    private int words;
    private String src;
    private String umUtdId;
    private String umId;
    private String tdDeviceId;

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setLastChapter(boolean lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setUmUtdId(String umUtdId) {
        this.umUtdId = umUtdId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }
}
