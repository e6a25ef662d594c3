/*
 * A lazily created single instance whose removeBook deletes a book's reading record through
 * DbHelper, using the application context.
 */
package com.umeng.umzid.ad;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.model.BookReadHistoryItem;

/**
 * Keeps the reading records of books (their read-history rows).
 */
public class BookRecordManager {
    private static BookRecordManager instance;

    /**
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized BookRecordManager getInstance() {
        if (instance == null) {
            instance = new BookRecordManager();
        }
        return instance;
    }

    public void removeBook(int bookId) {
        // The item is built fresh with only the book id set; its other fields keep their defaults.
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.setBookId(bookId);
        DbHelper.getInstance(EvveZaApplication.getContext()).delete(item);
    }
}
