/*
 * Holds one bookshelf row: book details copied from a BookInfo, the reading position and the
 * listening position, a type code that marks ad and "add more" tiles, and an in-memory update
 * flag. The BookInfo constructor fills a fresh entry. The other fields are set later through the
 * setters. DbHelper annotations pick the key and the field that is not stored.
 */
package com.evveza.adreader.model;

import com.evveza.adreader.bean.book.BookInfo;
import com.umeng.umzid.ad.DbHelper;

/**
 * One entry on the bookshelf, stored as a DbHelper row keyed by bookId. bookType 3 is an ad
 * entry and 5 the trailing "add more" tile. chapterIndex holds the chapter id (bookId + order).
 */
public class BookShelfItem {

    /**
     * Primary key, so the table holds at most one entry per book id; the BookInfo constructor
     * takes it from getSiteBookID.
     */
    @DbHelper.PrimaryKey
    private int bookId;//书籍id
    private String bookName;//书籍名
    private String bookCover;//书籍封面
    private String author;//作者
    private String copyrightName;//版权主体
    private String source;
    private String tips;
    private String chapterName;//已读到 章节名
    private int bookType;
    private int chapterCount;//总章节数
    private int chapterIndex;//已读到 章节
    private int displayOffset;//书籍定位
    private int dataOffset;
    private int offsetType;
    /**
     * The listening position is kept apart from chapterIndex/displayOffset; the BookInfo
     * constructor leaves both listening fields at 0.
     */
    private int listenChapterIndex;
    private int listenOffset;
    private int feeState;
    private int readCount;
    /**
     * Only the value 1 counts as finished in isFinished; every other value, including the default
     * 0, means the book is still ongoing.
     */
    private int fullFlag;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, set through refreshReadTime or
     * setReadTimer.
     */
    private long readTimer;//最后阅读时间
    /**
     * Not stored, so the flag lives only in memory and starts false on every new instance.
     */
    @DbHelper.Ignored
    private boolean update;

    /**
     * Leaves every field at its default: bookType 0 (neither ad nor add-more), null strings,
     * chapterIndex 0.
     */
    public BookShelfItem() {
    }

    /**
     * A new entry starts at the book's first chapter (bookId + 1), read now.
     */
    public BookShelfItem(BookInfo data) {
        this.bookId = data.getSiteBookID();
        this.bookName = data.getName();
        this.bookCover = data.getImageUrl();
        this.chapterCount = data.getChapterCount();
        this.source = data.getSource();
        this.author = data.getAuthor();
        this.copyrightName = data.getCopyrightName();
        this.tips = data.getTips();
        this.fullFlag = data.getFullFlag();
        // The first chapter id is the book id plus one; for a book id of 1000 the entry starts at
        // chapter 1001.
        this.chapterIndex = data.getSiteBookID() + 1;
        // Stamps the creation moment so a freshly added book counts as just read.
        refreshReadTime();
    }

    public boolean isAd() {
        // This constructor never sets bookType, so entries built from a BookInfo stay at 0 and are
        // neither ads nor add-more tiles until setBookType changes them.
        return bookType == 3;
    }

    public boolean isAddMore() {
        return bookType == 5;
    }

    public boolean isFinished() {
        return fullFlag == 1;
    }

    public void refreshReadTime() {
        // Overwrites the last-read time with the current clock; call it whenever the entry is
        // opened so readTimer keeps tracking the latest read.
        this.readTimer = System.currentTimeMillis();
    }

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

    public String getBookCover() {
        return bookCover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public String getSource() {
        return source;
    }

    public String getTips() {
        return tips;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public int getListenChapterIndex() {
        return listenChapterIndex;
    }

    public void setListenChapterIndex(int listenChapterIndex) {
        this.listenChapterIndex = listenChapterIndex;
    }

    public int getListenOffset() {
        return listenOffset;
    }

    public void setListenOffset(int listenOffset) {
        this.listenOffset = listenOffset;
    }

    public int getFeeState() {
        return feeState;
    }

    public void setFeeState(int feeState) {
        this.feeState = feeState;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setFullFlag(int fullFlag) {
        this.fullFlag = fullFlag;
    }

    public long getReadTimer() {
        return readTimer;
    }

    public void setReadTimer(long readTimer) {
        this.readTimer = readTimer;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
