/*
 * Checks the rows ReadHistoryAdapter builds under Robolectric from one shelf book (1000) and two
 * history entries (1000 and 3000). Rows are first inflated without a convertView. The test then
 * checks the book name, the formatted time, the button label that depends on shelf membership, the
 * click callback, and a rebind after updateData.
 */
package com.umeng.umzid.ad;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookShelfItem;
import com.yymfxsdqcpa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReadHistoryAdapterTest {

    /**
     * Each entry is named "b" plus its id, and its lastReadTime is epoch milliseconds held in a
     * string.
     */
    private static BookReadHistoryItem history(int bookId, String time) {
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.setBookId(bookId);
        item.setBookName("b" + bookId);
        item.setLastReadTime(time);
        return item;
    }

    @Test
    public void rowsShowNameTimeAndShelfStateAndTheButtonCallsTheListener() {
        BookShelfItem onShelf = new BookShelfItem();
        onShelf.setBookId(1000);
        List<View> clicked = new ArrayList<>();
        ReadHistoryAdapter adapter = new ReadHistoryAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(onShelf),
                Arrays.asList(history(1000, "1700000000000"), history(3000, "1700000000000")), clicked::add);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View first = adapter.getView(0, null, parent);
        assertEquals("b1000", ((TextView) first.findViewById(R.id.tv_book_name)).getText().toString());
        // Compared with TimeUtils.millis2String of the same value, so the string time must be
        // parsed as milliseconds and formatted that way.
        assertEquals(TimeUtils.millis2String(1700000000000L), ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("去阅读", ((Button) first.findViewById(R.id.button)).getText().toString());
        // Book 3000 is not on the shelf, so its button reads 加书架 where book 1000's reads 去阅读.
        Button second = adapter.getView(1, null, parent).findViewById(R.id.button);
        assertEquals("加书架", second.getText().toString());

        second.performClick();
        assertEquals(1, clicked.size());
        // The view passed to the listener must carry the row position as its tag: 1 for the second
        // row.
        assertEquals(1, clicked.get(0).getTag());

        // With an empty shelf and one entry, the count drops to 1. Passing first back as
        // convertView checks that a recycled row is rebound, and its label must switch to 加书架
        // because book 1000 has left the shelf.
        adapter.updateData(new ArrayList<>(), Arrays.asList(history(1000, "1")));
        assertEquals(1, adapter.getCount());
        assertEquals("加书架", ((Button) adapter.getView(0, first, parent).findViewById(R.id.button)).getText().toString());
    }
}
