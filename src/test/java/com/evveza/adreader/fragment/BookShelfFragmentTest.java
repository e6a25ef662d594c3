/*
 * Drives MainActivity's shelf screen under Robolectric against StubServer, with books put on the
 * shared BookShelfManager before the activity is built so the shelf list shows them. Each test
 * lays the RecyclerView out by hand through laidOut and finds rows by their shown book name
 * through row. It then clicks those rows and reads the next started activity from the activity's
 * shadow. shelfOf clears DbHelper's static instance so the shelf reloads from a new database, and
 * untilAdAt idles server and main looper in turn until an ad entry appears. Every test removes the
 * books it added before it ends.
 */
package com.evveza.adreader.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.MainActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.ui.search.SearchActivity;
import com.google.gson.Gson;
import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {
    @Test
    public void theShelfListsItsBooksWithProgressAndOpensTheReaderOrSearch() {
        StubServer.start();
        // Every test gives the singleton the application context first, before any reload or add.
        BookShelfManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Not on the shelf yet (an earlier test of this JVM may have left it in the shared database).
        BookShelfManager.getInstance().reloadShelf();
        BookShelfManager.getInstance().removeBook(1000);
        // Book 1000 has 5 chapters and is saved at chapter id 1003, so the progress expected below
        // pairs 3 with 5.
        BookInfo book = new Gson().fromJson("{\"siteBookID\":1000,\"name\":\"青石镇的灯\",\"chapterCount\":5,\"source\":\"10\"}", BookInfo.class);
        BookShelfManager.getInstance().addBook(book, 1003, 0, true, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, so the shelf's adapter holds the books before the list is
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = laidOut(main);
        // Taken after layout because getChildCount counts only the views laid out; the add-more
        // entry is the last of them, at count - 1.
        int count = list.getChildCount();
        View row = row(list, "青石镇的灯");
        TextView progress = row.findViewById(R.id.shelf_book_progress);
        // Builds the expected text from the same string resource, so the test follows the
        // resource's format rather than a literal.
        assertEquals(main.getString(R.string.shelf_progress, 3, 5), progress.getText().toString());

        row.performClick();
        // getNextStartedActivity hands out each started intent once, so the call further down sees
        // only the intent the add-more click started.
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The reader receives the book id as a String extra, not an int.
        assertEquals("1000", read.getStringExtra(ReadActivity.KEY_BOOK_ID));

        View addMore = list.getChildAt(count - 1);
        assertEquals(main.getString(R.string.shelf_add_more), ((TextView) addMore.findViewById(R.id.shelf_book_name)).getText().toString());
        addMore.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Leaves the shared shelf without book 1000 for later tests.
        BookShelfManager.getInstance().removeBook(1000);
    }

    /**
     * Robolectric does not measure or lay out views by itself, so without this the RecyclerView
     * has no children to search. Idling first lets pending adapter updates land. Measuring with
     * spec 0 (unspecified), then laying out at 1080 x 1920, makes it create views for the rows
     * that fit.
     */
    private static RecyclerView laidOut(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.shelf_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Searches only laid-out children and returns the first whose name view matches, or null,
     * which makes later calls on the row throw. contentEquals compares with the TextView's
     * CharSequence directly.
     */
    private static View row(RecyclerView list, String bookName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.shelf_book_name);
            if (bookName.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A fresh shelf (and database) holding the given books of the server stand-in (id, chapter count as the shelf knows it). */
    private static void shelfOf(int... idsAndCounts) throws Exception {
        // Setting the private static instance to null through reflection makes the next
        // DbHelper.getInstance open a new database, so earlier tests leave no rows behind.
        Field db = DbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        BookShelfManager shelf = BookShelfManager.getInstance();
        shelf.setContext(RuntimeEnvironment.getApplication());
        shelf.reloadShelf();
        // Reads the arguments two at a time, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last id.
        for (int i = 0; i < idsAndCounts.length; i += 2) {
            BookInfo book = new Gson().fromJson("{\"siteBookID\":" + idsAndCounts[i] + ",\"name\":\"b" + idsAndCounts[i]
                    + "\",\"chapterCount\":" + idsAndCounts[i + 1] + ",\"source\":\"10\"}", BookInfo.class);
            // Each book is saved at its id + 3: (1000, 5) is chapter 1003 of a 5-chapter book, and
            // (1000, 3) is chapter 1003 of a book the shelf knows as 3 chapters long.
            shelf.addBook(book, idsAndCounts[i] + 3, 0, true, false);
        }
    }

    /** Idles (answers of the server stand-in included) until the shelf's row at index is an ad. */
    private static void untilAdAt(StubServer server, int index) throws InterruptedException {
        // Bounded at 50 rounds, so if no ad arrives it returns quietly and the assertions that
        // follow fail. awaitIdle lets the server finish its answers, and idling the main looper
        // runs the callbacks they post.
        for (int i = 0; i < 50 && !BookShelfManager.getInstance().getRenderObjectAt(index).bookShelfItem.isAd(); i++) {
            server.awaitIdle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theModeSwitchShowsTheNativeSlotAfterTheBooksThenTheBannerBetweenThem() throws Exception {
        StubServer server = StubServer.start();
        // Gives id 43 an ad list, and release clears AdManager2 so no ad held from an earlier test
        // is used.
        server.setAdList(43, "{\"firstShowPage\":1,\"adContentList\":[{\"cp\":\"baidu\",\"appKey\":\"k\",\"placeId\":\"43\",\"siteId\":43}]}");
        AdManager2.getInstance().release();
        // Two books, 1000 with 5 chapters and 3000 with 3, so the rows at indexes 0 and 1 are
        // books.
        shelfOf(1000, 5, 3000, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // After the first switch, the ad slot comes after both books, at index 2, and the book
            // row at index 1 has an empty ad container.
            main.findViewById(R.id.shelf_mode).performClick();
            untilAdAt(server, 2);
            RecyclerView list = laidOut(main);
            assertEquals(1, ((ViewGroup) list.getChildAt(2).findViewById(R.id.shelf_ad)).getChildCount());
            assertEquals(0, ((ViewGroup) list.getChildAt(1).findViewById(R.id.shelf_ad)).getChildCount());

            // After the second switch, the ad sits at index 1 between the books, which pushes
            // b1000 to index 2.
            main.findViewById(R.id.shelf_mode).performClick();
            untilAdAt(server, 1);
            list = laidOut(main);
            assertEquals(1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.shelf_ad)).getChildCount());
            assertEquals("b1000", ((TextView) list.getChildAt(2).findViewById(R.id.shelf_book_name)).getText().toString());
        } finally {
            // In finally, so the books and ad state are cleared even when an assertion fails.
            BookShelfManager.getInstance().removeBook(1000);
            BookShelfManager.getInstance().removeBook(3000);
            AdManager2.getInstance().release();
        }
    }

    @Test
    public void aBookWithNewChaptersOnTheServerShowsTheMarkAndTheNewCountUntilItIsOpened() throws Exception {
        StubServer server = StubServer.start();
        // The shelf knows 3 of book 1000's 5 chapters.
        shelfOf(1000, 3);
        // The controller is kept so the activity can be paused and resumed after the reader opens.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // the update check runs 10 s after the shelf opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Waits for the server's answer to the update check; laidOut idles the main looper again,
        // which delivers it to the shelf.
        server.awaitIdle();
        View row = row(laidOut(main), "b1000");
        assertEquals(View.VISIBLE, row.findViewById(R.id.shelf_book_update).getVisibility());
        // The count now comes from the server (5) while the reading position stays 3.
        assertEquals(main.getString(R.string.shelf_progress, 3, 5), ((TextView) row.findViewById(R.id.shelf_book_progress)).getText().toString());

        row.performClick();
        assertEquals(ReadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming stands in for returning from the reader; after it the update mark
        // is expected to be gone.
        controller.pause().resume();
        row = row(laidOut(main), "b1000");
        assertEquals(View.GONE, row.findViewById(R.id.shelf_book_update).getVisibility());
        BookShelfManager.getInstance().removeBook(1000);
    }
}
