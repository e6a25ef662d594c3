/*
 * Drives each ad placement the way its screen calls it: the reader page ad, the chapter ad page,
 * the shelf left-image ad, the three-image card, the splash, reward videos and ads inside dialogs.
 * Each test first gives the stub server an ad list for one ad type, built with list and ad. It
 * then waits with until for listener callbacks and counts reported no-fill, show and click records
 * through reported. setUp points the shared AdManager2 at a fresh activity. tearDown releases it,
 * drops the list kept for type 42 and unregisters the bus subscriber, so state does not carry into
 * the next test.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.ads.v.downloadconfirm.DownloadConfirmDialog;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.AdContentList;
import com.evveza.adreader.bean.read.ChapterAdsCfg;
import com.evveza.adreader.view.RewardTipView;
import com.evveza.adreader.view.dlg.LotteryResultDialog;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.view.dlg.WelfareAdDialog;
import com.google.gson.Gson;
import com.yymfxsdqcpa.R;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

import stubserver.StubServer;

import static com.umeng.umzid.ad.BiReporterTest.kept;
import static com.umeng.umzid.ad.BiReporterTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each ad placement, called as the reader, shelf and splash call it, against the ad SDK stand-ins
 * (an empty place id is a no-fill) and the ad lists the server stand-in is given.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {
    private StubServer server;
    private Activity activity;
    /**
     * Names appended by listeners and the bus subscriber. Tests check them with contains, so order
     * and extra entries do not matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdManager2 is reached through getInstance, so both its context and current activity are
        // reset to this test's activity.
        AdManager2.getInstance().setContext(activity);
        AdManager2.getInstance().setCurrentActivity(activity);
    }

    @After
    public void tearDown() {
        // The manager and the multi-level list holder are reached through getInstance and outlive
        // each test, so both are cleared here.
        AdManager2.getInstance().release();
        MultiLevelAdManager.getInstance().removeAdContentList(42);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds an ad-list body: the given entries go into adContentList and the defaults into
     * defaultAdContentList, with enableMatNotify fixed at 1. An empty defaults string yields an
     * empty array.
     */
    static String list(String contents, String defaults) {
        return "{\"enableMatNotify\":1,\"adContentList\":[" + contents + "],\"defaultAdContentList\":[" + defaults + "]}";
    }

    /**
     * Builds one ad entry. extra is pasted right after siteId, so it must be empty or start with a
     * comma. Worked: ad(cp, "42", 42, ",\"pauseTime\":3000") ends with
     * "siteId":42,"pauseTime":3000}.
     */
    static String ad(String cp, String placeId, int siteId, String extra) {
        return "{\"cp\":\"" + cp + "\",\"appKey\":\"k\",\"placeId\":\"" + placeId + "\",\"siteId\":" + siteId + extra + "}";
    }

    /**
     * Substrings matched against the kept advertisement reports. Going by their names, action 1
     * with status 1 is a no-fill, action 2 a show and action 0 a click.
     */
    static final String NO_FILL = "\"action\":1,\"status\":1", SHOW = "\"action\":2", CLICK = "\"action\":0";

    /** How many ad events of this kind the server stand-in has kept so far. */
    private int reported(String event) {
        try {
            // Waits for pending requests first, so reports from the action just taken are counted.
            server.awaitIdle();
            String all = kept(activity, server, "advertisement");
            int n = 0;
            // Each search resumes one character after the last match start, so every occurrence is
            // counted, overlapping ones included.
            for (int i = all.indexOf(event); i >= 0; i = all.indexOf(event, i + 1)) {
                n++;
            }
            return n;
        } catch (Exception e) {
            // Checked exceptions are wrapped so the method can be used inside until lambdas and
            // assert arguments.
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the bare views the reader ad code looks up by id and makes them the activity's
     * content, so lookups through the activity find them too.
     */
    private FrameLayout readerPage() {
        FrameLayout page = new FrameLayout(activity);
        for (int id : new int[]{R.id.ad_container_page, R.id.open_read_ad_inner_container}) {
            FrameLayout child = new FrameLayout(activity);
            child.setId(id);
            page.addView(child);
        }
        TextView toast = new TextView(activity);
        toast.setId(R.id.toast);
        page.addView(toast);
        ImageView head = new ImageView(activity);
        head.setId(R.id.iv_ad_read_page_open_head);
        page.addView(head);
        View mask = new View(activity);
        mask.setId(R.id.open_read_ad_screen_mask);
        page.addView(mask);
        activity.setContentView(page);
        return page;
    }

    /**
     * Only onAdReady, onAdStarted and onAdHidden record anything. The started entry carries the
     * ad's cp, so a test can tell which entry filled.
     */
    private ReadPageAdView readerPageAd(FrameLayout page) {
        ReadPageAdView view = new ReadPageAdView();
        view.attachToContainer(page, new ReadPageAdView.ReadPageAdListener() {
            public boolean isScrollFlipMode() {
                return false;
            }

            public void onAdTick(long startTime) {
            }

            public void onAdLoaded() {
            }

            public void onAdReady() {
                events.add("ready");
            }

            public void onAdStarted(AdContent adContent, long startTime) {
                events.add("started " + adContent.getCp());
            }

            public void onAdHidden() {
                events.add("hidden");
            }
        });
        return view;
    }

    @Subscribe
    public void onRemoveAd(ShowRemoveAdEvent event) {
        // Records where the remove-ad prompt came from. The reader page close button sends
        // reader_open.
        events.add("remove " + event.from);
    }

    @Test
    public void readerPageAdFallsBackFromANoFillThenShowsReportsClicksAndCloses() throws Exception {
        // The first entry's empty place id must fail, so the view has to fall back to the second
        // entry, which has a 3000 ms pause and a countdown.
        server.setAdList(42, list(ad("baidu", "", 42, "") + "," + ad("kuaishou", "42", 42, ",\"pauseTime\":3000,\"showCountdown\":1"), ""));
        // Baselines, so the later asserts compare changes rather than totals.
        int noFills = reported(NO_FILL), shows = reported(SHOW), clicks = reported(CLICK);
        FrameLayout page = readerPage();
        TextView toast = page.findViewById(R.id.toast);
        EventBus.getDefault().register(this);

        ReadPageAdView view = readerPageAd(page);
        view.requestAdWithSize(1000, 1001);
        ViewGroup ads = page.findViewById(R.id.ad_container_page);
        until(() -> events.contains("started kuaishou"));
        assertEquals(1, ads.getChildCount());
        // The filled ad's title is its place id followed by ad, here 42 ad.
        assertEquals("42 ad", ((TextView) ads.findViewById(R.id.text_title)).getText().toString());
        // True means a loaded ad was put on screen. The toast then holds the countdown prompt with
        // its fixed suffix.
        assertTrue(view.showAdIfReady(false, 0, null));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(toast.getText().toString().endsWith("s后，点击或滑动继续阅读"));

        ads.findViewById(R.id.img_poster).performClick();
        // Exactly one new no-fill for the empty entry, at least one new show, and exactly one new
        // click.
        assertEquals(noFills + 1, reported(NO_FILL));
        assertTrue(reported(SHOW) > shows);
        assertEquals(clicks + 1, reported(CLICK));
        // The close button leads to the remove-ad prompt event, which the subscriber records.
        ads.findViewById(R.id.img_close).performClick();
        assertTrue(events.contains("remove reader_open"));
    }

    /** A chapter ad page set into the activity, with its view initialised on it. */
    private ReadPageAdView2 chapterAdView() {
        // Lays out the four ids the chapter ad view looks up, including a real RewardTipView, in a
        // RelativeLayout that becomes the content.
        RelativeLayout root = new RelativeLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.ad_container_page);
        root.addView(container);
        RewardTipView tip = new RewardTipView(activity);
        tip.setId(R.id.rl_bottom_reward_tip);
        root.addView(tip);
        View inner = new View(activity);
        inner.setId(R.id.ad_inner_container);
        root.addView(inner);
        TextView toast = new TextView(activity);
        toast.setId(R.id.toast);
        root.addView(toast);
        activity.setContentView(root);

        ReadPageAdView2 view = new ReadPageAdView2();
        view.init(root, new ReadPageAdView2.PageAdListener() {
            public void onAdShown(AdContent content, long time) {
                events.add("shown");
            }

            public void onDismiss() {
            }

            public void onRefresh() {
                events.add("refresh");
            }

            public ChapterAdsCfg getChapterAdsCfg() {
                return null;
            }

            public boolean isScrollFlipMode() {
                return false;
            }
        });
        return view;
    }

    @Test
    public void chapterAdPageShowsTheAdOnItsPageAndNoneOnAVipChapter() throws Exception {
        server.setAdList(15, list(ad("guangdiantong", "15", 15, ",\"time\":5"), ""));
        ReadPageAdView2 view = chapterAdView();
        ViewGroup container = activity.findViewById(R.id.ad_container_page);
        View root = (View) container.getParent();
        // refresh is awaited before selectAdForPage so the list has arrived before page 1000 asks
        // for an ad.
        view.loadAd(1000, 1003, false);
        until(() -> events.contains("refresh"));
        view.selectAdForPage(1000);
        // The title for this view carries a trailing 1 after the place id and ad.
        assertEquals("15 ad 1", ((TextView) container.findViewById(R.id.text_title)).getText().toString());
        assertTrue(view.showCurrentAd(false, 1003, null));
        assertEquals(View.VISIBLE, root.getVisibility());
        int clicks = reported(CLICK);
        container.findViewById(R.id.img_poster).performClick();
        assertEquals(clicks + 1, reported(CLICK));
        // A VIP chapter is skipped.
        assertTrue(view.canShowAd(true, 3, null));
    }

    @Test
    public void releasingTheChapterAdTimerStartsNoRewardVideo() throws Exception {
        // A raw body instead of list: times 2, and one entry with a time of 1800. There is no
        // defaults array.
        server.setAdList(14, "{\"times\":2,\"adContentList\":[" + ad("baidu", "r14", 14, ",\"time\":1800") + "]}");
        ReadPageAdView2 view = chapterAdView();
        // Counts list requests for ad type 14 only, using each request's adType parameter.
        LongSupplier asked = () -> server.requests("/api/ad/list").stream().filter(r -> "14".equals(r.get("adType"))).count();
        long before = asked.getAsLong();
        // Releasing the timer must not request the type 14 list. awaitIdle lets any such request
        // land before the count is compared.
        view.releaseAdTimer();
        server.awaitIdle();
        assertEquals(before, asked.getAsLong());
    }

    @Test
    public void shelfLeftImageAdIsLoadedIntoTheShelfAndReportsShowAndClick() throws Exception {
        server.setAdList(43, list(ad("baidu", "43", 43, ""), ""));
        FrameLayout shelf = new FrameLayout(activity);
        activity.setContentView(shelf);
        // One-element arrays hold what the anonymous listener sets, because locals it captures
        // must be effectively final.
        final View[] loaded = new View[1];
        final AdViewController[] controller = new AdViewController[1];
        new BookShelfLeftImgAd().attachListener(shelf, new BookShelfLeftImgAd.LoadListener() {
            public void onLoaded(AdContent adContent, ViewGroup container, View content, AdViewController callback) {
                loaded[0] = content;
                controller[0] = callback;
            }

            public void showed(AdContent adContent) {
            }

            public void adClick() {
            }

            public void closed() {
            }
        });
        until(() -> loaded[0] != null);
        assertEquals("43 ad", ((TextView) loaded[0].findViewById(R.id.book_shelf_ad_left_img_title)).getText().toString());
        // Baselines are taken before attaching, because the show is expected only after the view
        // is added to the shelf and handed to the controller.
        int shows = reported(SHOW), clicks = reported(CLICK);
        shelf.addView(loaded[0]);
        controller[0].attachView(loaded[0]);
        until(() -> reported(SHOW) == shows + 1);
        loaded[0].findViewById(R.id.book_shelf_ad_left_img_cover).performClick();
        assertEquals(clicks + 1, reported(CLICK));
    }

    /** The shelf's left-image ad attached to shelf; the view it loads lands in the array. */
    private static View[] shelfAd(FrameLayout shelf) {
        final View[] loaded = new View[1];
        new BookShelfLeftImgAd().attachListener(shelf, new BookShelfLeftImgAd.LoadListener() {
            public void onLoaded(AdContent adContent, ViewGroup container, View content, AdViewController callback) {
                loaded[0] = content;
            }

            public void showed(AdContent adContent) {
            }

            public void adClick() {
            }

            public void closed() {
            }
        });
        return loaded;
    }

    @Test
    public void clickOnAnAppDownloadFeedAdOpensTheDownloadDialog() throws Exception {
        // Mapping the place id to an app slot makes the feed ad an app download. Its click opens
        // the download confirm dialog, and the download button closes that dialog.
        server.setAdSlot("dl-43", "app-43");
        server.setAdList(43, list(ad("aidichuanyin", "dl-43", 43, ""), ""));
        FrameLayout shelf = new FrameLayout(activity);
        activity.setContentView(shelf);
        final View[] loaded = shelfAd(shelf);
        // Also waits for the shelf to hold exactly one child, so the ad view is in place before
        // the click.
        until(() -> loaded[0] != null && shelf.getChildCount() == 1);
        loaded[0].findViewById(R.id.book_shelf_ad_left_img_cover).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadConfirmDialog && dialog.isShowing());
        dialog.findViewById(R.id.stt_sdkbtn_down).performClick();
        assertFalse(dialog.isShowing());
    }

    /** A next start of the app's process: only what the last one stored is left. */
    private EvveZaApplication startAgain() throws Exception {
        // Clears the basic info and the initialized flag so that onCreate runs its full start
        // again.
        EvveZaApplication app = EvveZaApplication.getInstance();
        set(AppEnvironment.class, AppEnvironment.getInstance(), "basicInfo", null);
        set(EvveZaApplication.class, app, "initialized", false);
        // Preset to 1, so a 0 read afterwards can only come from this start.
        app.showAdDownloadDlgState = 1;
        app.onCreate();
        // Lets the start's requests finish and their main-thread callbacks run before the state is
        // read.
        server.awaitIdle();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /**
     * Writes a field by reflection. getDeclaredField finds only fields declared on cls itself, so
     * cls must be the declaring class.
     */
    private static void set(Class<?> cls, Object target, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Whether a click on a Baidu app-download ad on the shelf asks before downloading. */
    private boolean appAdClickAsks() throws Exception {
        FrameLayout shelf = new FrameLayout(activity);
        activity.setContentView(shelf);
        final View[] loaded = shelfAd(shelf);
        until(() -> loaded[0] != null);
        // Keeps the previous alert so an older dialog still showing is not mistaken for a new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        loaded[0].findViewById(R.id.book_shelf_ad_left_img_cover).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != before && dialog.isShowing();
    }

    @Test
    public void theServersDownloadPopupSettingHoldsFromTheNextStart() throws Exception {
        AppUtils.putBooleanPref(activity, "user_privacy_next", true);
        AppUtils.putBooleanPref(activity, "user_agreement", true);
        server.setAdList(43, list(ad("baidu", "app-43", 43, ""), ""));
        // Worked: the first start runs with VIP on. The second start, with VIP off, yields 0 and
        // the click does not ask. Only the third start yields 1 and the click asks. So each start
        // uses what the previous one stored.
        server.setVip("", true);
        startAgain();
        server.setVip("", false);
        assertEquals(0, startAgain().showAdDownloadDlgState);
        assertFalse(appAdClickAsks());
        assertEquals(1, startAgain().showAdDownloadDlgState);
        assertTrue(appAdClickAsks());
    }

    @Test
    public void threeImageCardIsFilledFromItsOwnList() throws Exception {
        // Type 40 feeds the card. Its title lands in the description view, and the three-image
        // icon must be visible.
        server.setAdList(40, list(ad("baidu", "40", 40, ""), ""));
        FrameLayout store = new FrameLayout(activity);
        final View[] loaded = new View[1];
        ThreeImgAdView.OnLoadedListener listener = new ThreeImgAdView.OnLoadedListener() {
            public void onLoaded(AdContent content, ViewGroup parent, View view, AdViewController controller) {
                loaded[0] = view;
            }

            public void showed(AdContent adContent) {
            }

            public void adClick() {
            }

            public void closed() {
            }
        };
        new ThreeImgAdView().setup(store, listener);
        until(() -> loaded[0] != null);
        assertEquals("40 ad", ((TextView) loaded[0].findViewById(R.id.book_store_ad_right_img_des)).getText().toString());
        assertEquals(View.VISIBLE, loaded[0].findViewById(R.id.book_store_ad_three_img_icon).getVisibility());

    }

    @Test
    public void splashFallsBackFromGdtNoFillToSogouThenShowsClicksAndCloses() throws Exception {
        // The content list holds only the failing entry and the default list holds the second
        // channel, so the fallback comes from the defaults.
        server.setAdList(1, list(ad("guangdiantong", "", 1, ""), ad("sogou", "s1", 1, "")));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SplashAdHelper helper = new SplashAdHelper(new AdCallback() {
            public void showed(AdContent adContent) {
                events.add("showed " + adContent.getCp());
            }

            public void adClick() {
                events.add("click");
            }

            public void closed() {
                events.add("closed");
            }
        });
        // The skip layout goes into the container before showAd is called.
        helper.inflateSkipLayout(container);
        helper.showAd(activity, container, new TextView(activity));
        until(() -> events.contains("showed sogou"));
        // One child, the shown splash. Clicking it must report click and then lead to closed.
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        until(() -> events.contains("closed"));
        assertTrue(events.contains("click"));
        // The timed-out retry answers late and adds no second splash.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void adFreeVideoGrantsItsMinutesThenRefusesPastTheDailyLimit() throws Exception {
        // times 2 allows two views. time 1800 is 1800 seconds, which is the 30 minutes
        // getAdFreeMinutes reports (1800 / 60 = 30).
        server.setAdList(14, "{\"times\":2,\"adContentList\":[" + ad("baidu", "r14", 14, ",\"time\":1800") + "]}");
        readerPageAd(readerPage());
        AdManager2 ads = AdManager2.getInstance();
        // Each pass must raise the stored count for type 14 by one, put the manager in cooldown,
        // and push the reward view time to at least start plus 1800 s.
        for (int shown = 1; shown <= 2; shown++) {
            long start = System.currentTimeMillis();
            ads.showAdFreeVideo(null, true, false);
            final int expected = shown;
            until(() -> bv.getAdShowTimes(activity, 14).getTimes() == expected);
            assertTrue(ads.isAdInCooldown());
            assertTrue(bv.getRewardVideoViewTime(activity) >= start + 1800 * 1000L);
        }
        assertEquals(30, ads.getAdFreeMinutes());
        assertTrue(events.contains("hidden"));
        assertFalse(ads.canShowAdFreeAd());
        // A third call past the limit: the notify reports settle at two, one per granted view, and
        // the stored count stays at 2.
        ads.showAdFreeVideo(null, true, false);
        BiReporterTest.until(() -> server.reports("/api/ad/reward/notify").size() == 2);
        server.awaitIdle();
        assertEquals(2, bv.getAdShowTimes(activity, 14).getTimes());
    }

    @Test
    public void listenTimeRewardVideoTellsItsListenerWhenWatched() throws Exception {
        server.setAdList(22, list(ad("toutiao", "22", 22, ""), ""));
        // A reward request for ad type 22, shown with a listen-time title, two numeric arguments
        // and an empty JSON extra.
        RewardVideoRequest request = new RewardVideoRequest(22);
        request.setListener(new RewardVideoListener() {
            public void onVideoCompleted(Context context, AdContent content) {
                events.add("completed");
            }

            public void onVideoSkipped(Context context, AdContent content) {
            }

            public void adClosed(AdContent adContent) {
                events.add("closed");
            }

            public void adConfLoaded(AdContentList adConfList) {
            }
        });
        request.show("", "看视频解锁听书时长", 1000, 1001, "{}");
        // Waits for closed, then requires that completed was recorded as well.
        until(() -> events.contains("closed"));
        assertTrue(events.contains("completed"));
    }

    @Test
    public void ownServerAdIsShownWithItsReportUrlsAndOtherChannelsFillTheReaderPage() throws Exception {
        // An own-server entry. Loading and clicking it must hit the show and click report paths
        // exactly once each.
        server.setAdList(43, list(ad("evveza", "own43", 43, ""), ""));
        FrameLayout shelf = new FrameLayout(activity);
        activity.setContentView(shelf);
        final View[] loaded = shelfAd(shelf);
        until(() -> loaded[0] != null);
        loaded[0].findViewById(R.id.book_shelf_ad_left_img_cover).performClick();
        server.awaitIdle();
        assertEquals(1, server.requests("/report/show").size());
        assertEquals(1, server.requests("/report/click").size());

        // Three channel entries tried one at a time on the reader page. Two of them carry a type
        // of 2 that the first lacks.
        for (String channel : new String[]{ad("jingzhuntong", "jd", 42, ""), ad("toutiao", "tt", 42, ",\"type\":2"),
                ad("kuaishou", "7", 42, ",\"type\":2")}) {
            // Each channel starts from a released manager with its context set again, and gets a
            // fresh page.
            AdManager2.getInstance().release();
            AdManager2.getInstance().setContext(activity);
            server.setAdList(42, list(channel, ""));
            FrameLayout page = readerPage();
            readerPageAd(page).requestAdWithSize(1000, 1001);
            ViewGroup container = page.findViewById(R.id.ad_container_page);
            until(() -> container.getChildCount() == 1);
        }
    }

    @Test
    public void ownServerAdThatCannotBeShownTellsItsViewToAskForTheNext() throws Exception {
        // The test keeps no reference to this render, so its onRequestAd must be reached through
        // its creation alone. The handler records the place id it is asked to move past.
        new AdRender(43) {
            public void onRequestAd(AdContent content) {
                events.add("next " + content.getPlaceId());
            }
        };
        AdContent content = new Gson().fromJson(ad("evveza", "own43", 43, ""), AdContent.class);
        // Loading the own-server entry with a null third argument must end with onRequestAd for
        // own43.
        AdHelper.loadAd(activity.getApplicationContext(), content, null);
        until(() -> events.contains("next own43"));
    }

    /**
     * Host activity the confirm dialog reports to through the listener interface. The result is
     * kept as the type and the answer joined by a space.
     */
    public static class Host extends FragmentActivity implements ConfirmDialog.ConfirmDialogInteractionListener {
        String result;

        public void confirmDialogResult(String type, boolean confirm) {
            result = type + " " + confirm;
        }
    }

    @Test
    public void dialogAdShowsTheServedAdAndANoFillTellsTheDialog() throws Exception {
        server.setAdList(41, list(ad("baidu", "41", 41, ""), ""));
        // Type 46 gets only a failing entry, so the lottery dialog must hide its ad group and show
        // its second tip.
        server.setAdList(46, list(ad("baidu", "", 46, ""), ""));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AdManager2.getInstance().setContext(host);
        WelfareAdDialog welfare = WelfareAdDialog.newInstance(false, 1, 30, "sign", "cb");
        welfare.show(host.getSupportFragmentManager(), "welfare");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup box = welfare.requireView().findViewById(R.id.app_welfare_dialog_ad_group);
        // Waits until the shelf-style ad layout has been placed inside the welfare dialog's ad
        // group.
        until(() -> box.findViewById(R.id.book_shelf_ad_left_img_title) != null);
        assertEquals("41 ad", ((TextView) box.findViewById(R.id.book_shelf_ad_left_img_title)).getText().toString());

        LotteryResultDialog lottery = LotteryResultDialog.newInstance("88");
        lottery.show(host.getSupportFragmentManager(), "lottery");
        shadowOf(Looper.getMainLooper()).idle();
        View tip = lottery.requireView().findViewById(R.id.app_lottery_dialog_tip_2);
        until(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lottery.requireView().findViewById(R.id.app_lottery_dialog_ad_group).getVisibility());
    }

    @Test
    public void privacyDialogTellsItsHostTheAnswer() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ConfirmDialog dialog = ConfirmDialog.newInstance("tag_privacy", "", "");
        dialog.show(host.getSupportFragmentManager(), "tag_privacy");
        shadowOf(Looper.getMainLooper()).idle();
        // ok must answer true to the host under the tag_privacy type and remove the dialog
        // fragment.
        dialog.getDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tag_privacy true", host.result);
        assertFalse(dialog.isAdded());
    }
}
