/*
 * Shows the book's bookmarks in the reader's drawer. It reads them from the BookmarkEngine that
 * the shared CatalogView.CatalogListener supplies. setCatalogListener loads them at once, and
 * refresh reloads them on demand. A tap passes the row position to gotoMark, so positions match
 * the engine's list order as of the last refresh.
 */
package com.evveza.adreader.view.ReadPage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.umzid.ad.BookmarkEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The bookmark page of the reader's drawer: the book's bookmarks, newest first; a tap opens one.
 */
public class MarkView extends FrameLayout {
    private final ListView listView;
    private final List<BookmarkEngine.Bookmark> bookmarks = new ArrayList<>();
    private CatalogView.CatalogListener catalogListener;
    private int fontColor = 0xFF333333;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return bookmarks.size();
        }

        @Override
        public Object getItem(int position) {
            return bookmarks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is the id, because gotoMark works by index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // Padding is 14 dp in pixels; at density 3.0 that is 42 px.
            int pad = (int) (14 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            BookmarkEngine.Bookmark bookmark = bookmarks.get(position);
            // Progress is divided by 100 and shown with two decimals, so a stored 1234 shows as
            // "12.34%", followed by the bookmark text on the next line.
            view.setText(String.format(Locale.getDefault(), "%s  %.2f%%\n%s", bookmark.getChapterName(),
                    bookmark.getProgress() / 100f, bookmark.getText()));
            view.setTextColor(fontColor);
            return view;
        }
    };

    public MarkView(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (catalogListener != null) {
                // The index refers to the list as of the last refresh; bookmarks changed since
                // then are not reflected until refresh runs.
                catalogListener.gotoMark(position);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCatalogListener(CatalogView.CatalogListener listener) {
        catalogListener = listener;
        // Loads the bookmarks as soon as a listener exists.
        refresh();
    }

    /**
     * Reads the bookmarks again from the reader's bookmark engine.
     */
    public void refresh() {
        bookmarks.clear();
        // With no listener or no engine, the list ends up empty.
        BookmarkEngine engine = catalogListener != null ? catalogListener.getMarkEngine() : null;
        if (engine != null) {
            bookmarks.addAll(engine.getBookmarks());
        }
        adapter.notifyDataSetChanged();
    }

    public void setTheme(int fontColor, boolean night) {
        this.fontColor = fontColor;
        setBackgroundColor(night ? 0xFF1C1C1E : Color.WHITE);
        adapter.notifyDataSetChanged();
    }
}
