/*
 * Drives SearchActivity under Robolectric against a StubServer that each test seeds with books.
 * Each test types into the search box, clicks submit, and then polls the list adapter until the
 * expected rows appear. Helpers read the adapter's item view types to count rows and inspect the
 * last one, bind and click a row as the list would, fire the refresh layout's load-more listener
 * directly, and read the query parameters of the last keyword request the server logged. Each test
 * gets a fresh server and activity from setUp. Failure paths are forced by pointing the
 * evveza.api.server property at a port where nothing listens, then putting the saved value back.
 */
package com.evveza.adreader.ui.search;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookDetailActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.umeng.umzid.ad.BookShelfManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the search box against the stand-in server: pages of 20, order and filter restart,
 * end tips, the retry item, and a result opening its detail and then the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Started in setUp. Its addBooks seeds what a keyword will match, and its request log is what
     * lastSearch reads.
     */
    private StubServer server;
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
        // The shelf singleton gets the application context before the activity is built, so it is
        // in place for whatever the activity's start-up does with the shelf.
        BookShelfManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // setup() runs the activity through create, start and resume and makes it visible, so
        // every view the tests look up already exists.
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Ends the activity's lifecycle so the next test's activity starts from nothing; the
        // server is not stopped in this class.
        controller.pause().stop().destroy();
    }

    /**
     * Polls up to 200 rounds. Each round advances the paused main looper by 100 ms of simulated
     * time, running posted tasks that are due, then sleeps 20 ms of real time so network threads
     * can deliver. That is about 20 s simulated and at least 4 s real. The condition is checked
     * once more after the loop, so success in the last round still passes.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idling once runs what the click posted; the server reply arrives later, so callers follow
     * with until.
     */
    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.search_input)).setText(keyword);
        activity.findViewById(R.id.search_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.search_recyclerview);
    }

    /**
     * Asks the adapter for every position's type rather than looking at laid-out children, so rows
     * off screen still count. The tests count type 1 as book rows: with 25 matches after two
     * pages, count(1) is 25.
     */
    private int count(int type) {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            n += adapter.getItemViewType(i) == type ? 1 : 0;
        }
        return n;
    }

    /**
     * The type of the final adapter position, which the tests use to see what the list ends with.
     * It needs at least one item.
     */
    private int lastType() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        return adapter.getItemViewType(adapter.getItemCount() - 1);
    }

    /** Binds the row at position as the list would and taps it. */
    @SuppressWarnings("unchecked")
    private void tap(int position) {
        // The unchecked cast lets createViewHolder and bindViewHolder take a plain ViewHolder. The
        // holder is never attached to the RecyclerView, so the click reaches whatever listener was
        // set while creating or binding it.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /**
     * Reads SmartRefreshLayout's private mLoadMoreListener by reflection and calls it, asking the
     * activity for its next page without simulating a pull gesture. If the library renames the
     * field, getDeclaredField throws.
     */
    private void loadMore() throws Exception {
        SmartRefreshLayout layout = activity.findViewById(R.id.search_refreshLayout);
        Field f = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(layout)).onLoadMore(layout);
    }

    /**
     * The newest logged request to /api/search/keyword. With no search sent yet, get(-1) throws an
     * index exception.
     */
    private Map<String, String> lastSearch() {
        List<Map<String, String>> requests = server.requests("/api/search/keyword");
        return requests.get(requests.size() - 1);
    }

    @Test
    public void keywordListsMatchingBooksTwentyAPageThenEndTips() throws Exception {
        // With 25 matches, page 1 holds 20 books and page 2 holds the remaining 5.
        server.addBooks("星河纪事", 25);
        search("星河纪事");
        until(() -> count(1) == 20);
        assertEquals(1, list().getAdapter().getItemViewType(0));
        loadMore();
        until(() -> count(1) == 25);
        // The short second page closes with type 100, which the test name calls the end tips. The
        // request that fetched it asked for page 2 with withRecommend 0.
        assertEquals(100, lastType());
        assertEquals("2", lastSearch().get("page"));
        assertEquals("0", lastSearch().get("withRecommend"));
    }

    @Test
    public void orderAndFilterRestartTheListAtPageOne() throws Exception {
        // 22 matches fill page 1, so the filter bar has a full list behind it before it is used.
        server.addBooks("风起", 22);
        search("风起");
        // The wait includes the filter bar being visible, because the clicks below go to its
        // views.
        until(() -> count(1) == 20 && activity.findViewById(R.id.search_filtrate).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.search_filtrate_0).performClick();
        android.view.ViewGroup orders = activity.findViewById(R.id.search_order_view);
        // The third entry of the order menu is the one whose request carries sort=hot.
        orders.getChildAt(2).performClick();
        until(() -> "hot".equals(lastSearch().get("sort")));
        // Changing the order sends page 1 again, and the order tab now shows the chosen label
        // instead of its default.
        assertEquals("1", lastSearch().get("page"));
        assertEquals("最热", ((TextView) activity.findViewById(R.id.search_filtrate_0)).getText().toString());
        // Picks the fourth option of the first filter group. The new request keeps sort=hot and
        // again starts at page 1, so a filter combines with the chosen order rather than replacing
        // it.
        activity.findViewById(R.id.search_filtrate_1).performClick();
        android.view.ViewGroup firstFilter = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.search_filtrate_group)).getChildAt(0);
        firstFilter.getChildAt(3).performClick();
        until(() -> "0".equals(lastSearch().get("fullFlag")));
        assertEquals("hot", lastSearch().get("sort"));
        assertEquals("1", lastSearch().get("page"));
    }

    @Test
    public void homeShowsHotBooksAndItsNoNetViewReloads() throws Exception {
        // Port 1 on localhost has nothing listening, so the home load fails and the no-network
        // view is shown. The saved address is restored before the retry click.
        String ok = System.getProperty("evveza.api.server");
        System.setProperty("evveza.api.server", "http://127.0.0.1:1");
        // A separate activity is needed because the one from setUp already loaded with a working
        // address. tearDown does not destroy this one.
        SearchActivity offline = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View noNet = offline.findViewById(R.id.view_no_net_layout);
        until(() -> noNet.getVisibility() == View.VISIBLE);
        System.setProperty("evveza.api.server", ok);
        noNet.performClick();
        android.view.ViewGroup hot = offline.findViewById(R.id.search_home_hot_group);
        // More than two children means the hot list has been filled. Child 1 is the first ranked
        // entry, whose text starts with the rank 1 followed by two spaces.
        until(() -> hot.getChildCount() > 2);
        assertEquals(View.GONE, noNet.getVisibility());
        assertTrue(((TextView) hot.getChildAt(1)).getText().toString().startsWith("1  "));
    }

    @Test
    public void noMatchShowsTheEndTips() throws Exception {
        server.addBooks("推荐", 1); // four other books, so page 1 carries the recommendation row
        // The keyword matches no stored book, so the list has no type-1 rows but still ends with
        // type 100.
        search("没有这样的书");
        until(() -> list().getAdapter().getItemCount() > 0);
        assertEquals(0, count(1));
        assertEquals(100, lastType());
    }

    @Test
    public void aFilterLeavingNoBookShowsTheNoContentViewAndDropsTheOldRows() throws Exception {
        server.addBooks("雾港", 3);
        search("雾港");
        // Waiting for laid-out children as well as adapter rows means the zero-children check
        // below shows rows were removed, not that they were never drawn.
        until(() -> count(1) == 3 && list().getChildCount() > 0 && activity.findViewById(R.id.search_filtrate).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.search_filtrate_1).performClick();
        android.view.ViewGroup firstFilter = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.search_filtrate_group)).getChildAt(0);
        firstFilter.getChildAt(3).performClick(); // 连载: all three are finished
        until(() -> activity.findViewById(R.id.view_no_content_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void aFailedPageShowsTheRetryItemAndRetryLoadsIt() throws Exception {
        // 21 matches leave exactly one book for page 2. That page is requested while the address
        // is unreachable, so it fails and the list ends in type 101, the retry item.
        server.addBooks("江湖夜雨", 21);
        search("江湖夜雨");
        until(() -> count(1) == 20);
        String ok = System.getProperty("evveza.api.server");
        System.setProperty("evveza.api.server", "http://127.0.0.1:1");
        loadMore();
        until(() -> lastType() == 101);
        System.setProperty("evveza.api.server", ok);
        // With the address restored, tapping the retry item requests page 2 again. The retry item
        // is then gone and the end tips close the list.
        tap(list().getAdapter().getItemCount() - 1);
        until(() -> count(1) == 21);
        assertEquals(0, count(101));
        assertEquals(100, lastType());
    }

    @Test
    public void aResultOpensItsDetailAndThenTheReader() throws Exception {
        // Not on the shelf yet (an earlier test of this JVM may have left it in the shared database).
        BookShelfManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        BookShelfManager.getInstance().reloadShelf();
        BookShelfManager.getInstance().removeBook(1000);
        // Book 1000 is the only match for this keyword, even though this test adds no books of its
        // own.
        search("青石镇");
        until(() -> count(1) == 1);
        tap(0);
        // Robolectric records started activities instead of launching them, so the detail page is
        // built by hand from the captured intent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookDetailActivity page = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().get();
        // Waiting for the read button to be enabled comes before reading the name and clicking it.
        until(() -> page.findViewById(R.id.book_detail_read).isEnabled());
        assertEquals("青石镇的灯", ((TextView) page.findViewById(R.id.book_detail_name)).getText().toString());
        page.findViewById(R.id.book_detail_read).performClick();
        Intent read = shadowOf(page).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The reader intent carries the id and the temp flag as strings. Opening the reader leaves
        // book 1000 on the shelf, which is why the test removed it first.
        assertEquals("1000", read.getStringExtra(ReadActivity.KEY_BOOK_ID));
        assertEquals("true", read.getStringExtra(ReadActivity.KEY_BOOK_TMP));
        assertTrue(BookShelfManager.getInstance().containsBook(1000));
    }
}
