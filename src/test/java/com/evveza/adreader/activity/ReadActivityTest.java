/*
 * Robolectric tests drive the reading screen against a StubServer. Each test puts a book on the
 * shelf, opens ReadActivity for it and lets server replies and main-looper work drain. It then
 * acts as a user would, with taps, swipes, menu clicks and lifecycle changes, and checks the
 * loader's current page, the shelf's chapter index, view visibility or drawn pixels. setUp runs
 * before every test so the singletons and the download service binding start fresh. settle follows
 * any step that loads chapters, because loading passes through both the server and the main
 * looper.
 */
package com.evveza.adreader.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.ChapterLoader;
import com.umeng.umzid.ad.DbHelper;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.pay.ChapterContent;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.view.ReadPage.paging.PageItem;
import com.evveza.adreader.view.ReadPage.paging.PageLoader;
import com.evveza.adreader.view.ReadPage.paging.PageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests change its purchase and VIP state
     * through it and wait on it in settle.
     */
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // A fresh server: nothing bought, nobody VIP, no reading task run yet.
        StubServer.start().stop();
        server = StubServer.start();
        ctx = RuntimeEnvironment.getApplication();
        // Clearing the static instance fields of DbHelper and BookShelfManager makes both be built
        // again for this test's application, so state held by an instance from an earlier test is
        // not reused.
        for (Class<?> cls : new Class<?>[]{DbHelper.class, BookShelfManager.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The download service binds as it does on a device: to the service's own binder.
        Intent dl = new Intent(ctx, DLBookService.class);
        // With this registration, Robolectric answers bindService calls for DLBookService with the
        // binder that a created DLBookService returns from onBind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, DLBookService.class), Robolectric.buildService(DLBookService.class, dl).create().get().onBind(dl));
        // The shelf manager is given the context before init is called; init gets a no-op callback
        // because no test waits on it.
        BookShelfManager.getInstance().setContext(ctx);
        BookShelfManager.getInstance().init(() -> { });
    }

    /** Later tests get a server without this one's purchases, VIP and reading-task runs. */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a BookInfo from JSON and adds it to the shelf at chapterId, which tests later read
     * back through getChapterIndex; for addBook(1000, 5, 1001) the JSON is
     * {"siteBookID":1000,"name":"b1000","chapterCount":5,"source":"10"}.
     */
    private void addBook(int bookId, int chapters, int chapterId) {
        BookInfo info = new Gson().fromJson("{\"siteBookID\":" + bookId + ",\"name\":\"b" + bookId + "\",\"chapterCount\":"
                + chapters + ",\"source\":\"10\"}", BookInfo.class);
        BookShelfManager.getInstance().addBook(info, chapterId, 0, true, false);
    }

    /**
     * The book id goes in as a string extra and the detail view is hidden; setup() runs create,
     * start and resume, and settle then lets the first chapter arrive before the test looks at the
     * page.
     */
    private ActivityController<ReadActivity> open(int bookId) throws Exception {
        Intent intent = new Intent(ctx, ReadActivity.class).putExtra(ReadActivity.KEY_BOOK_ID, "" + bookId)
                .putExtra(ReadActivity.KEY_HIDE_DETAIL, "true");
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Each round waits for the server to finish pending requests, then runs up to one second of
     * main-looper work; four rounds let a chain in which a reply posts work that sends a further
     * request (a chapter, then a preload) complete, as long as the chain has at most four steps.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            server.awaitIdle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /**
     * curPage is private in PageLoader, so it is read by reflection; the PageItem is the page on
     * screen, with its pageNo within the chapter, its offset and its laid-out lines.
     */
    private static PageItem curPage(PageLoader loader) throws Exception {
        Field field = PageLoader.class.getDeclaredField("curPage");
        field.setAccessible(true);
        return (PageItem) field.get(loader);
    }

    /** A tap on the right third of the page, as a user turns a page. */
    private void tapNext(ReadActivity activity) throws Exception {
        PageView view = activity.findViewById(R.id.read_view);
        // 0.9 of the width lands in the right part of the view, the side that turns forward; y 300
        // is only a point inside the view.
        float x = view.getWidth() * 0.9f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 300, 0));
        // One second of main-looper time lets the turn finish before the caller reads curPage.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void opensOnTheFirstPageWithTheChaptersTextAndTurnsIntoTheNextChapter() throws Exception {
        addBook(1000, 5, 1001);
        ReadActivity activity = open(1000).get();
        ChapterContent stored = ChapterLoader.loadChapterContent(ctx, 1000, 1001);
        PageItem page = curPage(activity.pageController);
        // A newly opened chapter starts on page 0 with the chapter name as its first line and the
        // stored text beginning on the second; stored is what ChapterLoader kept locally.
        assertEquals(0, page.pageNo);
        assertEquals(stored.getChapterName(), page.lines.get(0).text);
        assertTrue(stored.getContent().startsWith(page.lines.get(1).text));

        tapNext(activity);
        assertEquals(1, curPage(activity.pageController).pageNo);
        // Turning stops as soon as the shelf's chapter index leaves 1001; the cap of 60 taps makes
        // a chapter longer than 60 pages fail at the next assertion instead of looping forever.
        for (int i = 0; i < 60 && BookShelfManager.getInstance().getBookItem(1000).getChapterIndex() == 1001; i++) {
            tapNext(activity);
        }
        assertEquals(1002, BookShelfManager.getInstance().getBookItem(1000).getChapterIndex());
        // Crossing into chapter 1002 lands on its first page.
        assertEquals(0, curPage(activity.pageController).pageNo);
    }

    @Test
    public void aPreloadStillRunningAtAJumpLeavesTheNextChapterToTheNewOne() throws Exception {
        addBook(1000, 5, 1003);
        PageLoader loader = open(1000).get().pageController;
        // Settling the jump to 1001 first means the later jump to 1003 and back to 1001 start
        // preloads for different neighbours.
        loader.jumpToChapter(1001);
        settle();
        // Holding the loader's lock keeps a preload waiting, as a slow one would.
        synchronized (loader) {
            // Inside the lock the jump's main-looper work runs, but any preload that needs the
            // loader's monitor is held back.
            loader.jumpToChapter(1003);
            ShadowLooper.idleMainLooper();
        }
        // Waits up to 100 × 20 ms = 2 s while the main looper has nothing queued, giving a
        // background thread time to post work, and ends as soon as something is queued.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        synchronized (loader) {
            // Back at 1001 and flipping forward while the preload started for 1003 is still held,
            // so that preload can only finish after the flip.
            loader.jumpToChapter(1001);
            ShadowLooper.idleMainLooper();
            loader.flipToNextChapter();
        }
        settle();
        // The page after the flip must show the name of 1002, the chapter after 1001, and not
        // content a late preload brought for the jump to 1003.
        assertEquals(ChapterLoader.loadChapterContent(ctx, 1000, 1002).getChapterName(), curPage(loader).lines.get(0).text);
    }

    @Test
    public void jumpsFromTheCatalogAndKeepsABookmarkThatReopens() throws Exception {
        addBook(1000, 5, 1001);
        ActivityController<ReadActivity> controller = open(1000);
        ReadActivity activity = controller.get();
        // The catalog's first child is its ListView; position 2 is the third chapter, so from 1001
        // it selects 1003.
        ListView catalog = (ListView) activity.catalogView.getChildAt(0);
        catalog.performItemClick(null, 2, 0);
        settle();
        assertEquals(1003, BookShelfManager.getInstance().getBookItem(1000).getChapterIndex());
        tapNext(activity);
        // Offset of the second page of 1003, the place both the bookmark and the reopened reader
        // must return to.
        int offset = curPage(activity.pageController).offset;

        activity.onClickMark();
        assertTrue(activity.isMark());
        // Taking the activity through pause, stop and destroy lets it save the reading position
        // before the second open.
        controller.pause().stop().destroy();

        // Reopened, the reader starts where it was left, and the bookmark is still there.
        ReadActivity again = open(1000).get();
        assertEquals(offset, curPage(again.pageController).offset);
        assertEquals(1, again.pageController.getBookmarkEngine().getBookmarks().size());
        // Jumping elsewhere first makes jumpToBookmark's return to chapter 1003 and the saved
        // offset observable.
        again.pageController.jumpToChapter(1001);
        again.pageController.jumpToBookmark(0);
        assertEquals(offset, curPage(again.pageController).offset);
        assertEquals(1003, BookShelfManager.getInstance().getBookItem(1000).getChapterIndex());
    }

    @Test
    public void aPaidChapterShowsThePayingPageUntilBought() throws Exception {
        addBook(2000, 6, 2004);
        ReadActivity activity = open(2000).get();
        // Page type 4 is the paying page that goes with a visible chapter_paying view; type 1,
        // asserted later with the view gone, is a text page.
        assertEquals(4, curPage(activity.pageController).type);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chapter_paying).getVisibility());

        // The purchase callback alone does not unlock the chapter while the server still reports
        // it unbought, so the page stays type 4.
        activity.buySucceed(2);
        settle();
        assertEquals(4, curPage(activity.pageController).type);

        // Only after the server marks book 2000 bought does the same callback bring the chapter's
        // text.
        server.setBought("", 2000);
        activity.buySucceed(2);
        settle();
        assertEquals(1, curPage(activity.pageController).type);
        assertEquals(View.GONE, activity.findViewById(R.id.chapter_paying).getVisibility());
    }

    @Test
    public void aVipPurchaseOpensThePaidChapterOnScreen() throws Exception {
        addBook(2000, 6, 2004);
        ActivityController<ReadActivity> controller = open(2000);
        ReadActivity activity = controller.get();
        for (boolean vip : new boolean[]{false, true}) {
            // To the purchase page and back: the chapter opens only for a VIP.
            server.setVip("", vip);
            // Clicking buy and then pausing and resuming plays out leaving for the purchase page
            // and coming back, after which the reader rechecks the chapter.
            activity.findViewById(R.id.paying_buy).performClick();
            controller.pause().resume();
            settle();
            // Without VIP the paying page (4) stays; with VIP it becomes the text page (1).
            assertEquals(vip ? 1 : 4, curPage(activity.pageController).type);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.chapter_paying).getVisibility());
    }

    @Test
    public void readingForTheTasksDurationCreditsItsCoinsUpToMaxTimes() throws Exception {
        addBook(1000, 5, 1001);
        // Three opens of the same book: the first two each earn a credit and the third earns none,
        // so the task is credited at most twice.
        for (int run = 1; run <= 3; run++) {
            int before = server.coins("");
            ActivityController<ReadActivity> controller = open(1000);
            ReadActivity activity = controller.get();
            TextView prompt = activity.findViewById(R.id.coins_prompt);
            // The full-screen coins label shows its fixed text before any reading time has passed.
            assertEquals("看完视频最高得100金币", ((TextView) activity.findViewById(R.id.full_screen_coins)).getText().toString());
            // The task's duration (45 s) counts while the user reads.
            ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
            settle();
            // 35 s in, the task has not completed, so no coins are credited.
            assertEquals(before, server.coins(""));
            // The page turn and five more seconds carry the reading time past the task's duration.
            tapNext(activity);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            settle();
            int credited = server.coins("") - before;
            if (run <= 2) {
                // The credit is one of 10, 20 or 50 coins, and the prompt reports exactly the
                // amount the server added.
                assertTrue(credited == 10 || credited == 20 || credited == 50);
                assertEquals("阅读奖励已到账：+" + credited + "金币", prompt.getText().toString());
            } else {
                // On the third run nothing is credited and the prompt shows its used-up text
                // instead.
                assertEquals(0, credited);
                assertEquals("今日阅读奖励已领完", prompt.getText().toString());
            }
            // Destroying the activity ends this run's reading session before the next open.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theParchmentSkinDrawsItsTextureOnThePage() throws Exception {
        addBook(1000, 5, 1001);
        ReadActivity activity = open(1000).get();
        // The skin buttons sit in the menu, so it is opened first.
        activity.toggleMenu();
        activity.findViewById(R.id.menu_skin_3).performClick();
        PageView view = activity.findViewById(R.id.read_view);
        // The whole view is drawn into an ARGB bitmap so single pixels of the rendered page can be
        // compared.
        Bitmap page = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(page));
        // The parchment drawable rendered at 1×1 gives one reference colour.
        Bitmap texture = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Drawable parchment = ctx.getDrawable(R.drawable.parchment);
        parchment.setBounds(0, 0, 1, 1);
        parchment.draw(new Canvas(texture));
        // The compared point is two pixels from the left edge, halfway down, where the page
        // background rather than text is expected.
        assertEquals(texture.getPixel(0, 0), page.getPixel(2, view.getHeight() / 2));
    }

    /**
     * xs are fractions of the view's width: down at xs[0], moves through the rest at 20 ms steps,
     * and up at the last one 200 ms after down; swipe(view, 0.8f, 0.4f, 0.6f) goes down at 0.8w,
     * moves to 0.4w then 0.6w and lifts at 0.6w.
     */
    private void swipe(PageView view, float... xs) {
        long now = SystemClock.uptimeMillis();
        int w = view.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xs[0] * w, 300, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, xs[i] * w, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, xs[xs.length - 1] * w, 300, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aSwipeTurnsThePageAndSwipingBackCancelsTheFlip() throws Exception {
        addBook(1000, 5, 1001);
        ReadActivity activity = open(1000).get();
        PageView view = activity.findViewById(R.id.read_view);
        // The finger ends moving right again, so the flip the leftward drag began is cancelled and
        // page 0 stays.
        swipe(view, 0.8f, 0.4f, 0.6f);
        assertEquals(0, curPage(activity.pageController).pageNo);
        // The drag keeps moving left to the end, so the flip completes to page 1.
        swipe(view, 0.8f, 0.5f, 0.3f);
        assertEquals(1, curPage(activity.pageController).pageNo);
    }

    @Test
    public void aLargerFontRepaginatesAtTheSamePlace() throws Exception {
        addBook(1000, 5, 1001);
        ReadActivity activity = open(1000).get();
        tapNext(activity);
        tapNext(activity);
        // Offset of page 2, the third page of the chapter.
        int offset = curPage(activity.pageController).offset;
        activity.onClickFont(28);
        PageItem page = curPage(activity.pageController);
        // With the larger font, the page now holding the old place begins at or before it, and
        // more pages come before it, so its number is at least 2.
        assertTrue(page.offset <= offset && page.pageNo >= 2);
        // Its last line starts at or after the old offset, so the old reading place lies on this
        // new page.
        assertTrue(page.lines.get(page.lines.size() - 1).offset >= offset);
    }

    @Test
    public void aBatteryChangeShowsOnThePageAtTheNextTimeTick() throws Exception {
        addBook(1000, 5, 1001);
        ReadActivity activity = open(1000).get();
        PageView view = activity.findViewById(R.id.read_view);
        Bitmap before = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(before));
        // Level 37 is sent first and the time tick after it; the tick is the point at which the
        // page is expected to show the new level.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37));
        ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        Bitmap after = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(after));
        // The footer's "100%" is now "37%".
        assertFalse(before.sameAs(after));
        // The page still turns normally after the redraw.
        tapNext(activity);
        assertEquals(1, curPage(activity.pageController).pageNo);
    }
}
