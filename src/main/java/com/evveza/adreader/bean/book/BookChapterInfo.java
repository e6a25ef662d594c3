package com.evveza.adreader.bean.book;

/**
 * Chapter info of a book as the book detail carries it (no member is read).
 */
public class BookChapterInfo {
}
