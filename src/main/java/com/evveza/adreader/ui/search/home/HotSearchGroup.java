/*
 * A vertical list built entirely in code: setHotList clears it, then adds a title, one numbered
 * row per hot book and a final refresh row. Tapping a book opens its detail with the "search_hot"
 * source. Tapping refresh only calls the listener, whose owner can then call setHotList with the
 * next batch.
 */
package com.evveza.adreader.ui.search.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.umzid.ad.SearchHotResponse;
import com.evveza.adreader.activity.BookDetailActivity;

import java.util.List;

/**
 * The hot books, numbered; a tap opens the book's detail. The last row asks for another batch.
 */
public class HotSearchGroup extends LinearLayout {

    public interface HotGroupListener {
        void onRefresh();
    }

    private HotGroupListener listener;

    public HotSearchGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHotGroupListener(HotGroupListener listener) {
        this.listener = listener;
    }

    public void setHotList(Activity activity, List<SearchHotResponse.HotBook> list) {
        // Clearing first makes repeated calls replace the rows instead of appending.
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText("热门搜索");
        title.setPadding(0, 16, 0, 16);
        addView(title);
        for (int i = 0; i < list.size(); i++) {
            SearchHotResponse.HotBook book = list.get(i);
            TextView item = new TextView(getContext());
            // Numbering starts at 1: the third book shows as "3  " followed by its name.
            item.setText((i + 1) + "  " + book.bookName);
            item.setPadding(0, 12, 0, 12);
            // book is a new local on each pass, so every row opens its own book.
            item.setOnClickListener(v -> BookDetailActivity.startBookDetail(activity, book.bookId, "search_hot"));
            addView(item);
        }
        TextView refresh = new TextView(getContext());
        refresh.setText("换一批");
        refresh.setGravity(Gravity.CENTER);
        refresh.setPadding(0, 16, 0, 16);
        refresh.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
        addView(refresh);
    }
}
