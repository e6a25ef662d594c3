/*
 * Immutable event carrying the id of the book just added to the shelf.
 */
package com.umeng.umzid.ad;

/**
 * Event: a book was added to the shelf.
 */
public class AddBookshelfEvent {
    private final int bookId;

    public AddBookshelfEvent(int bookId) {
        this.bookId = bookId;
    }

    public int getBookId() {
        return bookId;
    }
}
