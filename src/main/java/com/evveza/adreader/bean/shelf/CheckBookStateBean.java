/*
 * Builds the update-check body by appending one BookCount for each addBook call.
 */
package com.evveza.adreader.bean.shelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the update check: each shelf book with the chapter count the shelf knows.
 */
public class CheckBookStateBean {
    private List<BookCount> books = new ArrayList<>();

    /**
     * No duplicate check: adding book 5 twice sends it twice.
     */
    public void addBook(int bookId, int chapterCount) {
        BookCount book = new BookCount();
        book.bookId = bookId;
        book.chapterCount = chapterCount;
        books.add(book);
    }

    /**
     * Package-private with bare fields; only addBook fills them.
     */
    static class BookCount {
        int bookId;
        int chapterCount;
    }
}
