/*
 * Carries the id of a book that was taken down to whoever listens for the event; the id cannot
 * change after construction.
 */
package com.umeng.umzid.ad;

/**
 * Event: a book was taken down; its reader closes.
 */
public class ForceDeleteBookEvent {
    private final int bookId;

    public ForceDeleteBookEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
