/*
 * Saves one read-history row per book: saveReadHistory asks DbHelper for rows matching the item's
 * bookId, then inserts the item when none exists and updates it otherwise.
 */
package com.evveza.adreader.service.readHistory;

import android.content.Context;

import com.evveza.adreader.model.BookReadHistoryItem;
import com.umeng.umzid.ad.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the read history: one BookReadHistoryItem row per book, replaced on each save.
 */
public class BookReadHistoryEngine {
    private Context context;

    public BookReadHistoryEngine(Context context) {
        this.context = context;
    }

    public void saveReadHistory(BookReadHistoryItem item) {
        DbHelper db = DbHelper.getInstance(context);
        List<BookReadHistoryItem> rows = new ArrayList<>();
        // rows only serves to count matches; a book with no saved row leaves it empty, and that
        // picks insert.
        db.query(rows, BookReadHistoryItem.class, "bookId=?", new String[]{"" + item.getBookId()}, null);
        if (rows.isEmpty()) {
            db.insert(item);
        } else {
            db.update(item);
        }
    }
}
