package com.evveza.adreader.model;

import com.umeng.umzid.ad.DbHelper;
import com.evveza.adreader.bean.book.BookInfo;

public class BookReadHistoryItem {

    /**
     * A second history item with the same bookId is the same record to the database, not an extra
     * row.
     */
    @DbHelper.PrimaryKey
    private int bookId;//书籍id
    private String bookCover;//书籍封面
    private String bookName;//书籍名
    private int chapterCount;//总章节数
    private int chapterIndex;//已读到 章节
    private int displayOffset;//书籍定位
    private String lastReadTime;//最后阅读时间
    private String author;//作者
    private String copyrightName;//版权主体
    /**
     * The empty-string defaults only survive the no-argument constructor; both copying
     * constructors overwrite source and tips with whatever the source object returns, including
     * null.
     */
    private String source = "";
    private String tips = "";

    public BookReadHistoryItem() {
    }

    /**
     * Starts a fresh history entry at the top of its chapter (displayOffset 0); data must not be
     * null, as its getters are called without a check.
     */
    public BookReadHistoryItem(BookInfo data) {
        this.bookId = data.getSiteBookID();
        this.bookName = data.getName();
        this.chapterCount = data.getChapterCount();
        this.bookCover = data.getImageUrl();
        this.source = data.getSource();
        this.chapterIndex = data.getSiteBookID() + 1;
        this.displayOffset = 0;
        // currentTimeMillis is stored as a decimal string, so comparing two of these as strings
        // orders them correctly only while they have the same number of digits.
        this.lastReadTime = System.currentTimeMillis() + "";
        this.author = data.getAuthor();
        this.copyrightName = data.getCopyrightName();
        this.tips = data.getTips();
    }

    /**
     * Carries over the shelf entry's reading position, chapter index and display offset, so
     * reading resumes where it stopped; lastReadTime is set to now rather than copied from the
     * shelf entry.
     */
    public BookReadHistoryItem(BookShelfItem data) {
        this.bookId = data.getBookId();
        this.bookName = data.getBookName();
        this.chapterCount = data.getChapterCount();
        this.bookCover = data.getBookCover();
        this.source = data.getSource();
        this.chapterIndex = data.getChapterIndex();
        this.displayOffset = data.getDisplayOffset();
        this.lastReadTime = System.currentTimeMillis() + "";
        this.author = data.getAuthor();
        this.copyrightName = data.getCopyrightName();
        this.tips = data.getTips();
    }

    public String getAuthor() {
        return this.author;
    }

    public String getBookCover() {
        return this.bookCover;
    }

    public int getBookId() {
        return this.bookId;
    }

    public String getBookName() {
        return this.bookName;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public String getCopyrightName() {
        return this.copyrightName;
    }

    public int getDisplayOffset() {
        return this.displayOffset;
    }

    public String getLastReadTime() {
        return this.lastReadTime;
    }

    public String getSource() {
        return this.source;
    }

    public String getTips() {
        return this.tips;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
