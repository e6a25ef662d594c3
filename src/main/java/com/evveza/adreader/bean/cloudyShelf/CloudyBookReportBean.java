/*
 * Snapshots a BookShelfItem's book, chapter index, offset and source, stamped with the local time
 * at which the bean was built, for sending to the cloud shelf.
 */
package com.evveza.adreader.bean.cloudyShelf;

import com.evveza.adreader.model.BookShelfItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A reading position waiting to be sent to the cloud shelf (kept by bv until the server takes it).
 */
public class CloudyBookReportBean {
    private int bookId;
    private int chapterIndex;
    private int displayOffset;
    private String updateTime;
    private String source;

    /**
     * The no-argument constructor leaves every int at 0 and every string at null, updateTime
     * included.
     */
    public CloudyBookReportBean() {
    }

    public CloudyBookReportBean(BookShelfItem item) {
        this.bookId = item.getBookId();
        this.chapterIndex = item.getChapterIndex();
        this.displayOffset = item.getDisplayOffset();
        // Formatted with the default time zone and a 24-hour clock, so it records when this bean
        // was made, not when the item was last read.
        this.updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        this.source = item.getSource();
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

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSource() {
        return source;
    }
}
