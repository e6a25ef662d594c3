/*
 * Runs the app's API singletons and ApiEngine against StubServer, which setUp starts before each
 * test, and checks the codes and data their listeners receive. Result serves as listener for both
 * callback interfaces: it stores the code and data of an answer and opens a latch, and await fails
 * the test if nothing arrives within 10 seconds. Tests that log in go through login and finish
 * with logout, because bv keeps the saved user across tests. Server-side state such as VIP, coins
 * and purchases is set on StubServer and put back where a test changed it.
 */
package com.evveza.adreader.service.api;

import android.content.Context;
import android.os.Looper;

import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.pay.ChapterContent;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionType;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;
import com.umeng.umzid.ad.ChapterLoader;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.ApiHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The API classes against the server stand-in: each answer is computed from the request.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private Context ctx;
    private StubServer server;

    /** Collects one answer of an ApiListener or ActionListener. */
    static class Result implements ApiListener, ActionListener {
        /**
         * A latch of one: the first callback releases await, and any later callback still
         * overwrites the fields.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        Object data;
        boolean failed;

        @Override
        public void onResponse(ApiResponse response) {
            code = response.getCode();
            data = response.getData();
            done.countDown();
        }

        @Override
        public void onFailure(int code, String msg) {
            failed = true;
            this.code = code;
            done.countDown();
        }

        @Override
        public void onResponse(int code, Object obj) {
            this.code = code;
            data = obj;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Returns this so calls chain, as in login.await().data; it fails with "no answer"
            // after 10 seconds.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }

        Map<?, ?> map() {
            // Throws ClassCastException when data is not a Map; numbers read from these maps are
            // compared as doubles below, for example 50.0 and 3.0.
            return (Map<?, ?>) data;
        }
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
    }

    /** Logs in through UserApi and saves the user as the app does; returns the user id. */
    private String login(String token) throws Exception {
        Result login = new Result();
        UserApi.instance().loginByPhone(ctx, token, login);
        // Converts the login answer to UserSaveInfo and saves it through bv, so later API calls go
        // out as this user; the id is then read back from bv.
        bv.saveUserInfo(AppUtils.convertObject(login.await().data, UserSaveInfo.class));
        return bv.getUserId(ctx);
    }

    /** Ends with the guest user of UserApi.logout, so later tests don't inherit a login. */
    private void logout() throws Exception {
        Result guest = new Result();
        // The logout answer is a guest user, saved the same way a login is.
        UserApi.instance().logout(ctx, guest);
        bv.saveUserInfo(AppUtils.convertObject(guest.await().data, UserSaveInfo.class));
    }

    @Test
    public void userApiLogsInByTokenAndStoresVipOnlyOnceTheServerGrantsIt() throws Exception {
        String userId = login("um-token-1");
        // The same token logs in as the same user both times.
        assertEquals(userId, login("um-token-1"));
        Result empty = new Result();
        UserApi.instance().loginByPhone(ctx, "", empty);
        // An empty token still gets an answer, with code 1001, rather than a call to onFailure.
        assertEquals(1001, empty.await().code);

        Result vip = new Result();
        UserApi.instance().getUserVipInfo(ctx, 2000, vip);
        // Before the server grants VIP, vipEndTime is an empty string and bv reports no VIP.
        assertEquals("", vip.await().map().get("vipEndTime"));
        assertFalse(bv.isUserVip(ctx));
        server.setVip(userId, true);
        Result granted = new Result();
        UserApi.instance().getUserVipInfo(ctx, 2000, granted);
        assertEquals(0, granted.await().code);
        // Only the answer after setVip makes getUserVipInfo store VIP in bv.
        assertTrue(bv.isUserVip(ctx));
        server.setVip(userId, false);
        logout();
        // After logout the saved user is the guest, not the logged-in id.
        assertFalse(userId.equals(bv.getUserId(ctx)));
    }

    @Test
    public void userApiExchangesCoinsForVipOnlyWhenTheCoinsSuffice() throws Exception {
        String userId = login("um-token-coins");
        Result shortCoins = new Result();
        UserApi.instance().exchangeVip(ctx, 1, 100, 1, 0, "read", shortCoins);
        // Without coins the exchange answers code 2001 and stores no VIP.
        assertEquals(2001, shortCoins.await().code);
        assertFalse(bv.isUserVip(ctx));
        server.setCoins(userId, 150);
        Result exchanged = new Result();
        UserApi.instance().exchangeVip(ctx, 1, 100, 1, 0, "read", exchanged);
        // With 150 coins, the exchange leaves 50, so the 100 passed to exchangeVip is what it
        // costs.
        assertEquals(50.0, exchanged.await().map().get("coins"));
        assertTrue(bv.isUserVip(ctx));
        server.setVip(userId, false);
        logout();
    }

    @Test
    public void chapterApiStoresChaptersAndAPaidChapterOpensOnlyAfterThePurchase() throws Exception {
        // Chapter 1005 is book 1000's last chapter, so its stored next chapter id is "lastpage".
        assertTrue(ChapterApi.instance().downloadChapter(ctx, 1000, "", 1005, true, true));
        assertEquals("lastpage", ChapterLoader.loadChapterContent(ctx, 1000, 1005).getNextChapterId());
        assertTrue(ChapterApi.instance().downloadChapter(ctx, 2000, "", 2004, true, true));
        ChapterContent paid = ChapterLoader.loadChapterContent(ctx, 2000, 2004);
        // Downloaded before any purchase, paid chapter 2004 carries a price of 10 and points on to
        // 2005.
        assertEquals(10, paid.getPayInfo().getPrice());
        assertEquals("2005", paid.getNextChapterId());

        server.setBought(login("um-token-buyer"), 2000);
        // Downloading again after the purchase replaces the stored chapter. The loads below run
        // after logout, so they read what was stored, not a login state.
        assertTrue(ChapterApi.instance().downloadChapter(ctx, 2000, "", 2004, true, true));
        logout();
        ChapterContent bought = ChapterLoader.loadChapterContent(ctx, 2000, 2004);
        assertNull(bought.getPayInfo());
        // The bought chapter has no pay info and longer content than the paid preview.
        assertTrue(bought.getContent().length() > paid.getContent().length());
        // A chapter id the server does not know (2099) makes downloadChapter return false.
        assertFalse(ChapterApi.instance().downloadChapter(ctx, 2000, "", 2099, true, true));

        Result list = new Result();
        ChapterApi.instance().getChapterList(ctx, 2000, list);
        List<?> chapters = (List<?>) list.await().data;
        // Book 2000 lists 6 chapters, and the fourth, index 3, is marked isVip 1.0.
        assertEquals(6, chapters.size());
        assertEquals(1.0, ((Map<?, ?>) chapters.get(3)).get("isVip"));
    }

    /** A screen that hears of purchases, as the reader does. */
    public static class PayActivity extends android.app.Activity implements com.umeng.umzid.ad.RechargePage.BuyListener {
        /**
         * Stays 0 until buySucceed reports a way.
         */
        int boughtWay;

        @Override
        public void buySucceed(int way) {
            boughtWay = way;
        }
    }

    @Test
    public void theRechargePageReportsAPurchaseOnlyAfterTheServerHasIt() throws Exception {
        String url = "https://api.bookapp.example/h5/ucenter/privilegeAd?recharge_and_buy=1&book_id=2000";
        org.robolectric.android.controller.ActivityController<PayActivity> screen = org.robolectric.Robolectric.buildActivity(PayActivity.class).setup();
        // The 2 passed here is the way that buySucceed is expected to report back.
        ChapterApi.instance().startRechargeWebView(screen.get(), 2, "购买章节", url, screen.get());
        // Pausing and resuming the screen is what makes the page check for a purchase; awaitIdle
        // and idling the main looper deliver the result.
        screen.pause().resume();
        server.awaitIdle();
        shadowOf(Looper.getMainLooper()).idle();
        // No purchase on the server yet, so nothing is reported.
        assertEquals(0, screen.get().boughtWay);

        server.setBought(login("um-token-payer"), 2000);
        ChapterApi.instance().startRechargeWebView(screen.get(), 2, "购买章节", url, screen.get());
        screen.pause().resume();
        server.awaitIdle();
        shadowOf(Looper.getMainLooper()).idle();
        logout();
        // The second round finds the purchase and reports way 2; logout comes after idling, so the
        // check already ran as the buyer.
        assertEquals(2, screen.get().boughtWay);
    }

    @Test
    public void readApiConfigCarriesTheAutoBuyStateBookApiSet() throws Exception {
        Result set = new Result();
        BookApi.instance().updateAutoBuyState(ctx, "", 2000, 1, set);
        // Sets auto-buy to 1 for book 2000; the read config fetched next carries it.
        assertEquals(0, set.await().code);
        Result cfg = new Result();
        ReadApi.instance().getUserReadConfig(ctx, 2000, cfg);
        UserReadCfg readCfg = (UserReadCfg) cfg.await().data;
        assertEquals(1, readCfg.getIsAutoBuy());
        assertEquals(1, readCfg.getVipInfo().getBookIsFee());
        assertFalse(readCfg.isAdClosed());

        Result pop = new Result();
        ReadApi.instance().getNewUserPopConfig(ctx, 1000, pop);
        // Checks only that book 1000's new-user pop config comes back non-null.
        assertNotNull(pop.await().data);
    }

    @Test
    public void shelfAndCloudyShelfApisKeepTheReadingPositionsAndPullTheLatestBook() throws Exception {
        Result detail = new Result();
        ShelfApi.instance().getBookDetail(ctx, 3000, 3001, detail);
        BookDetailFull full = AppUtils.convertObject(detail.await().data, BookDetailFull.class);
        assertEquals("海边的信", full.getBook().getBookName());

        // Reports a position for books 1000 and 3000, each at chapter bookId + 2 (1002 and 3002)
        // and offset 40.
        for (int bookId : new int[]{1000, 3000}) {
            Result update = new Result();
            CloudyBookShelfApi.instance().updateCloudyShelf(ctx, new CloudyBookReportBean(), bookId, bookId + 2, 40, "2026-12-15 10:00:00", "10", update);
            assertEquals(0, update.await().code);
        }
        Result progress = new Result();
        CloudyBookShelfApi.instance().getCloudyBookProgress(ctx, 3000, progress);
        // Book 3000's stored progress comes back as chapter 3002.0.
        assertEquals(3002.0, progress.await().map().get("chapterId"));

        // A one-element array lets the lambda write the pulled id.
        int[] pulled = {0};
        ShelfApi.instance().getShelfBookPull(ctx, Arrays.asList(2000, 3000, 1000), bookId -> pulled[0] = bookId);
        server.awaitIdle();
        shadowOf(Looper.getMainLooper()).idle();
        // Book 3000 was the last book updated above, and the pull is expected to pick it over 1000
        // and 2000; its callback arrives only after the server answers and the main looper idles.
        assertEquals(3000, pulled[0]);
    }

    @Test
    public void adApiAnswersTheListSetForATypeAndKeepsRewardNotices() throws Exception {
        server.setAdList(42, "{\"adContentList\":[{\"cp\":\"baidu\",\"placeId\":\"p1\",\"siteId\":42}],\"times\":3}");
        Result list = new Result();
        // Id 42 gets the list set above, with times 3; getAdContent then answers its first entry,
        // placeId "p1".
        AdApi.instance().getAdContentList(ctx, 42, list, 1000, 1001);
        assertEquals(3.0, list.await().map().get("times"));
        Result one = new Result();
        AdApi.instance().getAdContent(ctx, 42, one);
        assertEquals("p1", one.await().map().get("placeId"));
        Result none = new Result();
        AdApi.instance().getAdContentList(ctx, 41, none, 1000, 1001);
        // Id 41 has no list: the answer carries null data instead of failing.
        assertNull(none.await().data);

        AdApi.instance().reportRewardAdNotify(ctx, 2, "baidu", "349");
        server.awaitIdle();
        // awaitIdle makes sure the server has recorded the notice before its reports are read.
        assertEquals("349", server.reports("/api/ad/reward/notify").get(0).get("dayOfYear"));
    }

    @Test
    public void failuresReachTheCallersFailurePaths() throws Exception {
        Result unknown = new Result();
        ShelfApi.instance().getBookDetail(ctx, 999, 1000, unknown);
        // An unknown book (999) comes back as code 404 through onResponse; onFailure is not
        // called.
        assertEquals(404, unknown.await().code);
        assertFalse(unknown.failed);

        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", "林岚");
        // The URL is built for one keyword and posted with another; the server answers 403.
        String url = ActionUrl.getUrl(ctx, ActionType.searchByKeyword, params);
        params.put("keyword", "周行");
        Result tampered = new Result();
        ApiEngine.postFormASyncWithTag("t", url, params, tampered, true);
        assertEquals(403, tampered.await().code);

        // Opening and closing a socket yields a loopback port with nothing listening, so the
        // connection is refused and onFailure receives -1.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty(ActionUrl.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        Result down = new Result();
        ShelfApi.instance().getBookDetail(ctx, 1000, 1001, down);
        // Restored right after the call and before awaiting, so a failed assertion cannot leave
        // later tests pointed at the closed port; the test relies on the call having already taken
        // its address.
        System.setProperty(ActionUrl.SERVER_PROPERTY, server.baseUrl());
        assertTrue(down.await().failed);
        assertEquals(-1, down.code);
    }

    @Test
    public void aRequestCancelledByItsTagCallsNothing() throws Exception {
        // This socket is never accepted from, so a request to it gets no answer and stays running;
        // try-with-resources closes it afterwards.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Result result = new Result();
            ApiEngine.postFormASyncWithTag("search_contract_index", "http://127.0.0.1:" + silent.getLocalPort() + "/x", new HashMap<>(), result, true);
            // Polls up to 100 times, 10 ms apart, until OkHttp's dispatcher has a running call, so
            // the cancel hits a call in flight.
            for (int i = 0; i < 100 && ApiHttpClient.getInstance().getClient().dispatcher().runningCallsCount() == 0; i++) {
                Thread.sleep(10);
            }
            ApiHttpClient.getInstance().cancel("search_contract_index");
            server.awaitIdle();
            // No callback at all within 300 ms, neither a response nor a failure.
            assertFalse(result.done.await(300, TimeUnit.MILLISECONDS));
        }
    }
}
