package com.umeng.umzid.ad;

import com.evveza.adreader.model.BookShelfItem;

/**
 * Listening progress for the reader: a() the book, b() the read position in the chapter, c()
 * true for the final position when the service ends.
 */
public class jp {
    private final BookShelfItem book;
    private final int readPosition;
    private final boolean last;

    public jp(BookShelfItem book, int readPosition) {
        this(book, readPosition, false);
    }

    public jp(BookShelfItem book, int readPosition, boolean last) {
        this.book = book;
        this.readPosition = readPosition;
        this.last = last;
    }

    public BookShelfItem a() {
        return book;
    }

    public int b() {
        return readPosition;
    }

    public boolean c() {
        return last;
    }
}
