package com.evveza.adreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.MainActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.ui.search.SearchActivity;
import com.google.gson.Gson;
import com.umeng.umzid.ad.BookShelfManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {
    @Test
    public void theShelfListsItsBooksWithProgressAndOpensTheReaderOrSearch() {
        StubServer.start();
        BookShelfManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Not on the shelf yet (an earlier test of this JVM may have left it in the shared database).
        BookShelfManager.getInstance().reloadShelf();
        BookShelfManager.getInstance().removeBook(1000);
        BookInfo book = new Gson().fromJson("{\"siteBookID\":1000,\"name\":\"青石镇的灯\",\"chapterCount\":5,\"source\":\"10\"}", BookInfo.class);
        BookShelfManager.getInstance().addBook(book, 1003, 0, true, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.shelf_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        int count = list.getChildCount();
        View row = null;
        for (int i = 0; i < count; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.shelf_book_name);
            if ("青石镇的灯".contentEquals(name.getText())) {
                row = list.getChildAt(i);
            }
        }
        TextView progress = row.findViewById(R.id.shelf_book_progress);
        assertEquals(main.getString(R.string.shelf_progress, 3, 5), progress.getText().toString());

        row.performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1000", read.getStringExtra(ReadActivity.KEY_BOOK_ID));

        View addMore = list.getChildAt(count - 1);
        assertEquals(main.getString(R.string.shelf_add_more), ((TextView) addMore.findViewById(R.id.shelf_book_name)).getText().toString());
        addMore.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        BookShelfManager.getInstance().removeBook(1000);
    }
}
