/*
 * Exercises BookShelfManager against the database and the stub server. Each test rebuilds the
 * singleton through reflection so that init reloads the shelf from storage, which shows what was
 * persisted. Network-backed steps are followed by server.awaitIdle and by idling the main looper,
 * so callbacks posted back have run before the assertions. Books are built from JSON with Gson,
 * and the ad test reads private fields to inspect what the manager keeps.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.pay.ChapterContent;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shelf: books added, their progress, deletion, the database behind a new manager, and the
 * update check with its chapter download.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfManagerTest {
    private Context ctx;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // Clearing the DbHelper singleton makes the next getInstance build a helper for this
        // test's application context.
        reset(DbHelper.class);
    }

    /**
     * Nulls a private static field named instance; if the class does not declare such a field
     * itself, getDeclaredField throws NoSuchFieldException.
     */
    private static void reset(Class<?> cls) throws Exception {
        Field instance = cls.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Reads a private field declared on the object's runtime class; fields inherited from a
     * superclass are not found this way.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A manager as the app builds it on start: context, then init loads the database. */
    private BookShelfManager newManager() throws Exception {
        // Dropping the old instance first makes a second call read the shelf back from the
        // database instead of reusing memory.
        reset(BookShelfManager.class);
        BookShelfManager shelf = BookShelfManager.getInstance();
        shelf.setContext(ctx);
        // The completion callback is ignored; the tests read the shelf as soon as init returns.
        shelf.init(() -> { });
        return shelf;
    }

    private static BookInfo book(int id, int chapterCount) {
        // Source "10" comes back in the shelf upload as the -10 suffix of each book id.
        return new Gson().fromJson("{\"siteBookID\":" + id + ",\"name\":\"b" + id + "\",\"chapterCount\":" + chapterCount
                + ",\"source\":\"10\"}", BookInfo.class);
    }

    @Test
    public void addedBookIsListedWithItsProgressAndSurvivesANewManager() throws Exception {
        BookShelfManager shelf = newManager();
        assertTrue(shelf.addBook(book(1000, 5), 1001, 0, true, false));
        // Adding the same id a second time returns false, so a duplicate is refused.
        assertFalse(shelf.addBook(book(1000, 5), 1001, 0, true, false));
        shelf.updateReadProgress(1000, 1003, 0, 120);

        BookShelfManager again = newManager();
        List<BookShelfRenderObject> items = again.getShelfItems();
        // Two entries: the one book plus a trailing add-more item.
        assertEquals(2, items.size());
        assertEquals(1000, items.get(0).bookShelfItem.getBookId());
        assertTrue(items.get(1).bookShelfItem.isAddMore());
        BookShelfItem item = again.getBookItem(1000);
        // Progress set before the rebuild is read back from the database by the new manager.
        assertEquals(1003, item.getChapterIndex());
        assertEquals(120, item.getDisplayOffset());
    }

    @Test
    public void deletedBookLeavesShelfDatabaseAndHistory() throws Exception {
        BookShelfManager shelf = newManager();
        shelf.addBook(book(1000, 5), 1001, 0, true, false);
        shelf.addBook(book(3000, 3), 3001, 0, true, false);
        new com.evveza.adreader.service.readHistory.BookReadHistoryEngine(ctx)
                .saveReadHistory(new com.evveza.adreader.model.BookReadHistoryItem(shelf.getBookItem(1000)));

        shelf.deleteBook(1000);
        // Deletion uploads the remaining shelf, and waiting for the server makes that last upload
        // visible.
        server.awaitIdle();

        assertNull(shelf.getBookItem(1000));
        // Removed ids are appended after a bar, so only the ending is checked.
        assertTrue(bv.getRemovedBookId(ctx).endsWith("|1000"));
        List<Object> history = new ArrayList<>();
        DbHelper.getInstance(ctx).queryAll(history, com.evveza.adreader.model.BookReadHistoryItem.class);
        assertTrue(history.isEmpty());
        assertNull(newManager().getBookItem(1000));
        List<java.util.Map<String, String>> uploads = server.requests("/api/shelf/upload");
        // The upload lists each remaining book as id-source followed by a comma, which here is
        // only book 3000.
        assertEquals("3000-10,", uploads.get(uploads.size() - 1).get("bookIds"));
    }

    @Test
    public void updateCheckDropsGoneBooksAndFetchesTheNextChapter() throws Exception {
        BookShelfManager shelf = newManager();
        shelf.addBook(book(1000, 3), 1003, 0, true, false);
        // Book 999000 plays a book the server no longer has, which the update check is expected to
        // drop.
        shelf.addBook(book(999000, 3), 999001, 0, true, false);
        // the shelf's copy of chapter 1003 does not know its next chapter yet
        ChapterLoader.saveChapterContent(ctx, 1000, 1003, new Gson().fromJson("{\"content\":\"x\",\"nextChapterId\":\"\"}", ChapterContent.class));

        shelf.checkUpdates();
        server.awaitIdle();
        // The chapter download finishes in the background, so this polls for up to 150 × 100 ms =
        // 15 s for the saved next-chapter id to stop being empty.
        for (int i = 0; i < 150 && "".equals(ChapterLoader.loadChapterContent(ctx, 1000, 1003).getNextChapterId()); i++) {
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();

        assertNull(shelf.getBookItem(999000));
        assertTrue(shelf.getBookItem(1000).isFinished());
        assertEquals("1004", ChapterLoader.loadChapterContent(ctx, 1000, 1003).getNextChapterId());
    }

    @Test
    public void cloudProgressIsKeptUntilSentAndPulledOntoTheShelfAfterLogin() throws Exception {
        BookShelfManager shelf = newManager();
        BookShelfItem read = new BookShelfItem(book(3000, 3));
        read.setChapterIndex(3002);
        read.setDisplayOffset(40);
        ApiListener taken = new ApiListener() {
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    bv.removeCloudyBookReport(ctx, 3000);
                }
            }

            public void onFailure(int code, String msg) {
            }
        };
        // With the server stopped the cloud update fails, so the listener never removes the report
        // and it stays stored locally.
        server.stop();
        CloudyBookShelfApi.instance().updateCloudyShelf(ctx, new CloudyBookReportBean(read), 3000, 3002, 40, "t", "10", taken);
        server = StubServer.start();
        server.awaitIdle();
        assertTrue(bv.hasCloudyBook(ctx, 3000));
        // The kept report is sent again now that the server is back, and once that succeeds the
        // stored copy is expected to be gone.
        bv.syncCloudyBooks(ctx);
        server.awaitIdle();
        assertFalse(bv.hasCloudyBook(ctx, 3000));

        // Reloading from the cloud puts book 3000 on the shelf with the progress sent earlier:
        // chapter 3002 at offset 40.
        CloudyBookShelfApi.reLoadBookShelfBooks(ctx, false);
        server.awaitIdle();
        ShadowLooper.idleMainLooper();
        assertEquals(3002, shelf.getBookItem(3000).getChapterIndex());
        assertEquals(40, shelf.getBookItem(3000).getDisplayOffset());
    }

    @Test
    public void adSlotsFollowTheShowMode() throws Exception {
        // The ad list for site 43 becomes a JSON object with firstShowPage 3 spliced in front;
        // substring(1) drops the list's opening brace so the two join into one object.
        server.setAdList(43, "{\"firstShowPage\":3," + AdPlacementsTest.list(AdPlacementsTest.ad("baidu", "43", 43, ""), "").substring(1));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager2.getInstance().setContext(activity);
        AdManager2.getInstance().setCurrentActivity(activity);
        BookShelfManager shelf = newManager();
        shelf.addBook(book(1000, 5), 1001, 0, true, false);
        shelf.addBook(book(3000, 3), 3001, 0, true, false);
        shelf.initLoaders();
        try {
            bv.saveBookShelfShowMode(2);
            shelf.showAds(activity, new FrameLayout(activity), null, true);
            // Polls for up to 50 rounds until the two books, the ad slot and the add-more item
            // make four entries.
            for (int i = 0; i < 50 && shelf.getCount() < 4; i++) {
                server.awaitIdle();
                ShadowLooper.idleMainLooper();
            }
            // banner mode: one slot right after a shelf no longer than the first page
            assertTrue(shelf.getRenderObjectAt(2).bookShelfItem.isAd());
            assertTrue(shelf.getRenderObjectAt(3).bookShelfItem.isAddMore());

            // Removing the banner slot first leaves room for the native-mode pass to place a slot
            // of its own.
            shelf.removeAdItems();
            bv.saveBookShelfShowMode(1);
            shelf.showAds(activity, new FrameLayout(activity), null, true);
            for (int i = 0; i < 50 && shelf.getCount() < 4; i++) {
                server.awaitIdle();
                ShadowLooper.idleMainLooper();
            }
            // native mode: the slot goes at the book count, at most 3
            assertTrue(shelf.getRenderObjectAt(2).bookShelfItem.isAd());
            assertTrue(shelf.getRenderObjectAt(2).adView != null);

            // a refreshed ad takes the slot, and only its controller is kept for resuming
            android.view.View first = shelf.getRenderObjectAt(2).adView;
            // A refresh loads a new ad, and the loop waits until the view at index 2 is a
            // different object.
            shelf.requestRefresh(true);
            for (int i = 0; i < 50 && shelf.getRenderObjectAt(2).adView == first; i++) {
                server.awaitIdle();
                ShadowLooper.idleMainLooper();
            }
            // The native loader's ad view keeps a resumables list, and a single entry shows that
            // the replaced ad's controller was not kept.
            Object ad = field(field(shelf, "nativeAdLoader"), "adView");
            assertEquals(1, ((List<?>) field(ad, "resumables")).size());
        } finally {
            // Releasing both the shelf and the shared AdManager2 keeps this activity out of later
            // tests.
            shelf.release();
            AdManager2.getInstance().release();
        }
    }
}
