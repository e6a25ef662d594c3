/*
 * An immutable progress report. The two-argument constructor marks it as not last, so only senders
 * that pass true flag the final position.
 */
package com.umeng.umzid.ad;

import com.evveza.adreader.model.BookShelfItem;

/**
 * Listening progress for the reader: the book, the read position in the chapter, and whether it
 * is the final position when the service ends.
 */
public class SpeechProgressEvent {
    private final BookShelfItem book;
    private final int readPosition;
    private final boolean last;

    public SpeechProgressEvent(BookShelfItem book, int readPosition) {
        this(book, readPosition, false);
    }

    /**
     * The book reference is stored as given, so later changes to that object show through.
     */
    public SpeechProgressEvent(BookShelfItem book, int readPosition, boolean last) {
        this.book = book;
        this.readPosition = readPosition;
        this.last = last;
    }

    public BookShelfItem getBook() {
        return book;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public boolean isLast() {
        return last;
    }
}
