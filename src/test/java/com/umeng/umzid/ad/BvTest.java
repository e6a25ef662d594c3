/*
 * Runs preference reads and writes against the Robolectric application context, with a StubServer
 * started before each test to receive the login, push, cloud-list and cloud-update traffic.
 * DbHelper's static instance is cleared first, so any database work that a login triggers starts
 * from a helper created in this test. Server effects are judged by growth over counts read at the
 * start of a test, and effects that arrive later are awaited with until. Day-bound counters are
 * aged by writing raw dated values under their keys with AppUtil.putString.
 */
package com.umeng.umzid.ad;

import android.content.Context;

import com.evveza.adreader.bean.ad.AdShowTimes;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.user.UserSaveInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;

import stubserver.StubServer;

import static com.umeng.umzid.ad.BiReporterTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * bv, the app's prefs, called as its callers call it.
 */
@RunWith(RobolectricTestRunner.class)
public class BvTest {
    private Context ctx;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // a login reloads the cloud shelf into the database: this test's, not one another test opened
        Field db = DbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        // Null is passed as the target because instance is a static field.
        db.set(null, null);
    }

    /**
     * Builds a minimal login record whose token comes from the id: "u1" gives "t-u1", which is the
     * value the getToken assertion expects.
     */
    static UserSaveInfo user(String id) {
        UserSaveInfo info = new UserSaveInfo();
        info.userId = id;
        info.token = "t-" + id;
        return info;
    }

    @Test
    public void savedSettingsReadBackAndTheFloatBallKeepsXAndYApart() {
        bv.saveTtsSpeed(ctx, "70");
        bv.setTtsShowFloatView(ctx, true);
        bv.saveReadGuideStep(ctx, 2);
        bv.saveFloatBallParamsX(ctx, 12);
        bv.saveFloatBallParamsY(ctx, 1734);
        assertEquals("70", bv.getTtsSpeed(ctx));
        assertTrue(bv.isTtsShowFloatView(ctx));
        assertEquals(2, bv.getReadGuideStep(ctx));
        assertEquals(12, bv.getFloatBallParamsX(ctx));
        assertEquals(1734, bv.getFloatBallParamsY(ctx));
        assertEquals("x2_mingge", bv.getTtsVoiceName(ctx));
    }

    @Test
    public void searchHistoryKeepsTheNewestTenWithoutRepeats() {
        for (int i = 1; i <= 12; i++) {
            bv.saveUserSearchHistory("k" + i);
        }
        bv.saveUserSearchHistory("k5");
        assertArrayEquals(new String[]{"k5", "k12", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3"},
                bv.getUserSearchHistoryArray());
        bv.clearUserSearchHistory();
        assertEquals("", bv.getUserSearchHistory());
    }

    @Test
    public void loginStoresTheUserReportsItAndVipHoldsForThatUserOnly() throws Exception {
        // the server is shared by the test classes of the JVM: count from here
        int logins = server.reports("/api/login/create").size(), logins2 = server.reports("/api/login2/create").size();
        int pushes = server.requests("/api/push/register").size(), lists = server.requests("/api/cloudy/list").size();
        bv.saveUserInfo(user("u1"));
        assertEquals("u1", bv.getUserId(ctx));
        assertEquals("t-u1", bv.getToken(ctx));
        // a new process reads the user back from the environment cache
        Field cached = AppEnvironment.class.getDeclaredField("userSaveInfo");
        cached.setAccessible(true);
        // With the cached copy set to null, getUserId must still give u1, so the id has to come
        // from somewhere other than that field.
        cached.set(AppEnvironment.getInstance(), null);
        assertEquals("u1", bv.getUserId(ctx));
        // The test waits with until rather than asserting at once, so these requests need not have
        // reached the server when saveUserInfo returns. Each count must rise above the baseline
        // read at the start of the test.
        until(() -> server.reports("/api/login/create").size() > logins && server.reports("/api/login2/create").size() > logins2
                && server.requests("/api/push/register").size() > pushes && server.requests("/api/cloudy/list").size() > lists);

        // An end time 60 s ahead counts as VIP and one 1 s in the past does not, so the check is
        // made against the current clock.
        bv.saveUserVipEndTime(ctx, new Date(System.currentTimeMillis() + 60000));
        assertTrue(bv.isUserVip(ctx));
        bv.saveUserVipEndTime(ctx, new Date(System.currentTimeMillis() - 1000));
        assertFalse(bv.isUserVip(ctx));
        // The end time is set back into the future and then user u2 logs in. VIP must read false,
        // so a saved end time holds only for the user it was saved under.
        bv.saveUserVipEndTime(ctx, new Date(System.currentTimeMillis() + 60000));
        bv.saveUserInfo(user("u2"));
        assertFalse(bv.isUserVip(ctx));
    }

    @Test
    public void dailyCountersCountTodayOnly() {
        bv.incrementTtsRewardVideoCount(ctx);
        bv.incrementTtsRewardVideoCount(ctx);
        assertEquals(2, bv.getTtsRewardVideoCount(ctx));
        AppUtil.putString(ctx, "tts_reward_video_count", "2000-01-01,5");
        assertEquals(0, bv.getTtsRewardVideoCount(ctx));

        bv.incrementRewardVideoViewTimes(ctx, 28);
        bv.incrementRewardVideoPromptTimes(ctx, 28);
        AdShowTimes times = bv.getAdShowTimes(ctx, 28);
        assertEquals(1, times.getTimes());
        assertEquals(1, times.getPromptTimes());
        AppUtil.putString(ctx, "reward_video_view_times_28", "{\"date\":\"2000-01-01\",\"times\":4}");
        assertEquals(0, bv.getAdShowTimes(ctx, 28).getTimes());
    }

    @Test
    public void newUserActivationCountsPagesUntilReported() {
        assertTrue(bv.shouldReportActive());
        bv.updateActivePagingData(false, 3);
        bv.updateActivePagingData(false, 5);
        assertEquals(8, bv.getRecordPageNum());
        assertTrue(bv.shouldReportActive());
        bv.updateActivePagingData(true, 0);
        assertFalse(bv.shouldReportActive());
    }

    @Test
    public void pendingCloudProgressIsSentAndThenDropped() throws Exception {
        int updates = server.requests("/api/cloudy/update").size();
        BookShelfItem item = new BookShelfItem();
        item.setBookId(1000);
        item.setChapterIndex(1002);
        bv.addCloudyBookReport(ctx, new CloudyBookReportBean(item));
        assertTrue(bv.hasCloudyBook(ctx, 1000));
        assertFalse(bv.hasCloudyBook(ctx, 2000));
        bv.syncCloudyBooks(ctx);
        until(() -> !bv.hasCloudyBook(ctx, 1000));
        assertTrue(server.requests("/api/cloudy/update").stream().skip(updates).anyMatch(r -> "1002".equals(r.get("chapterId"))));
    }
}
