/*
 * Checks BookReadHistoryEngine in the database and on the history screen. setUp clears DbHelper's
 * static instance before each test so each starts from a new database. One test saves a book twice
 * and reads all rows back through DbHelper.queryAll. The other saves two books, only one of them
 * on the shelf, opens ReadHistoryActivity with the intent MainActivity starts, and clicks each
 * row's button. button lays out the ListView by hand and finds a row's button by the book name it
 * shows.
 */
package com.evveza.adreader.service.readHistory;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.MainActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadHistoryActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.google.gson.Gson;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookReadHistoryEngineTest {

    @Before
    public void setUp() throws Exception {
        // a fresh database
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aSecondSaveOfABookReplacesItsRow() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        BookReadHistoryEngine engine = new BookReadHistoryEngine(ctx);
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.setBookId(1000);
        item.setChapterIndex(1002);
        engine.saveReadHistory(item);
        // The same item, with the same book id 1000, is saved again at chapter 1004; only one row
        // remains, holding the newer chapter.
        item.setChapterIndex(1004);
        engine.saveReadHistory(item);

        List<BookReadHistoryItem> rows = new ArrayList<>();
        DbHelper.getInstance(ctx).queryAll(rows, BookReadHistoryItem.class);
        assertEquals(1, rows.size());
        assertEquals(1004, rows.get(0).getChapterIndex());
    }

    private static Button button(ListView list, String bookName) {
        // Without an explicit measure and layout under Robolectric the ListView has no child
        // views. Only laid-out rows are searched, and null is returned when the name is not among
        // them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (bookName.contentEquals(((TextView) row.findViewById(R.id.tv_book_name)).getText())) {
                return row.findViewById(R.id.button);
            }
        }
        return null;
    }

    @Test
    public void twoBooksReadAreListedOnTheHistoryScreenWhoseButtonsOpenTheReaderAndAddToTheShelf() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer.start();
        BookShelfManager shelf = BookShelfManager.getInstance();
        shelf.setContext(ctx);
        shelf.reloadShelf();
        // Read as the reader saves them: book 1000 from the shelf, book 3000 without adding it.
        shelf.addBook(new Gson().fromJson("{\"siteBookID\":1000,\"name\":\"青石镇的灯\",\"chapterCount\":5}", BookInfo.class), 1002, 0, true, false);
        BookReadHistoryEngine engine = new BookReadHistoryEngine(ctx);
        engine.saveReadHistory(new BookReadHistoryItem(shelf.getBookItem(1000)));
        // Book 3000 is built straight from BookInfo, never added to the shelf, and is given
        // chapter 3002.
        BookReadHistoryItem other = new BookReadHistoryItem(new Gson().fromJson("{\"siteBookID\":3000,\"name\":\"海边的信\",\"chapterCount\":3}", BookInfo.class));
        other.setChapterIndex(3002);
        engine.saveReadHistory(other);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.shelf_history).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Built with the intent MainActivity started, so the history screen receives the same
        // extras the app would pass.
        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class, open).setup().get();
        ListView list = history.findViewById(R.id.history_list);
        // getCount is the adapter's count: both saved books.
        assertEquals(2, list.getCount());
        Button read = button(list, "青石镇的灯");
        assertEquals("去阅读", read.getText().toString());
        // The shelf book's button reads "去阅读" (go read), the other book's "加书架" (add to shelf).
        assertEquals("加书架", button(list, "海边的信").getText().toString());

        read.performClick();
        Intent reader = shadowOf(history).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1000", reader.getStringExtra(ReadActivity.KEY_BOOK_ID));

        button(list, "海边的信").performClick();
        // Adding from history puts book 3000 on the shelf at its saved chapter 3002. Looking the
        // button up again lays the list out anew, so it now shows "去阅读".
        assertEquals(3002, shelf.getBookItem(3000).getChapterIndex());
        assertEquals("去阅读", button(list, "海边的信").getText().toString());
        shelf.removeBook(1000);
        shelf.removeBook(3000);
    }
}
