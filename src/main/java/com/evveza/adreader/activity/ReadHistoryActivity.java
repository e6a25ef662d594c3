/*
 * Lists the saved read history, newest first, and acts on a row click. onCreate loads every
 * BookReadHistoryItem ordered by lastReadTime descending, then builds the adapter from those rows
 * and the current shelf books. Clicking a row opens the reader for a shelved book. Otherwise it
 * adds the book to the shelf at the saved chapter and offset, then refreshes the adapter with the
 * new shelf.
 */
package com.evveza.adreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.DbHelper;
import com.umeng.umzid.ad.ReadHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The read history (the rows the reader saves), newest first. A book on the shelf opens in the
 * reader ("去阅读"); another one is added to the shelf where its history left off ("加书架").
 */
public class ReadHistoryActivity extends BaseActivity implements ReadHistoryAdapter.OnHistoryClickListener {
    /**
     * Filled once in onCreate and never reloaded; each row view's tag is an index into this list.
     */
    private final List<BookReadHistoryItem> history = new ArrayList<>();
    private ReadHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        // The null selection and null arguments load every row.
        DbHelper.getInstance(this).query(history, BookReadHistoryItem.class, null, null, "lastReadTime desc");
        adapter = new ReadHistoryAdapter(this, shelfBooks(), history, this);
        ((ListView) findViewById(R.id.history_list)).setAdapter(adapter);
    }

    /**
     * Unwraps the shelf manager's render objects into their items. A new list is built on each
     * call, so the adapter sees books added since the last call.
     */
    private static List<BookShelfItem> shelfBooks() {
        List<BookShelfItem> books = new ArrayList<>();
        for (BookShelfRenderObject object : BookShelfManager.getInstance().getShelfItems()) {
            books.add(object.bookShelfItem);
        }
        return books;
    }

    @Override
    public void click(View view) {
        // The tag holds the row's position in history; a tag that is not an Integer would throw
        // here.
        BookReadHistoryItem item = history.get((int) view.getTag());
        if (BookShelfManager.getInstance().containsBook(item.getBookId())) {
            Intent intent = new Intent(this, ReadActivity.class);
            intent.putExtra(ReadActivity.KEY_BOOK_ID, String.valueOf(item.getBookId()));
            intent.putExtra(ReadActivity.KEY_FROM, "ReadHistory");
            startActivity(intent);
            return;
        }
        // The map is converted into a BookInfo, so its keys have to match BookInfo's field names.
        Map<String, Object> info = new HashMap<>();
        info.put("siteBookID", item.getBookId());
        info.put("name", item.getBookName());
        info.put("chapterCount", item.getChapterCount());
        info.put("imageUrl", item.getBookCover());
        info.put("source", item.getSource());
        info.put("author", item.getAuthor());
        info.put("copyrightName", item.getCopyrightName());
        info.put("tips", item.getTips());
        // Reading resumes at the history row's chapter index and display offset, not at the start
        // of the book.
        BookShelfManager.getInstance().addBookAndUpload(AppUtils.convertObject(info, BookInfo.class), item.getChapterIndex(), item.getDisplayOffset(), true, false, true);
        // Rebuilding the shelf list lets the adapter see the book that was just added.
        adapter.updateData(shelfBooks(), history);
        adapter.notifyDataSetChanged();
    }
}
