/*
 * Robolectric tests cover SpeechActivity, the listening screen, opened as if from the reader.
 * setUp saves a TTS config and a reward-video time of zero, so the screen opens without listening
 * permission. It also registers a Commands subscriber that records every SpeechControlEvent
 * command the screen posts on EventBus. Tests click controls, post chapter and state events,
 * change VIP or purchase state on the StubServer, and pause and resume the activity to make it
 * recheck. They assert on recorded commands, started or stopped services and activities, dialogs
 * and the app-wide play state.
 */
package com.evveza.adreader.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.view.ReadPage.paging.ReaderChapter;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDialog;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechSynthesizer;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.PagingHolder;
import com.umeng.umzid.ad.SpeechControlEvent;
import com.umeng.umzid.ad.SpeechStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The listening screen on the stand-in's book 1000, opened from the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {
    /**
     * Keeps each command string as it arrives; CopyOnWriteArrayList lets events posted from
     * another thread be added while a test reads or clears the list.
     */
    public static class Commands {
        public final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(SpeechControlEvent e) { seen.add(e.getCommand()); }
    }

    private final Commands commands = new Commands();
    private Application app;
    private StubServer server;
    /**
     * Saved with bv.saveTtsSetting and also passed as an intent extra, so the screen sees the same
     * unlock rules either way.
     */
    private TtsConfigBean config;
    private ActivityController<SpeechActivity> controller;

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BookShelfManager.getInstance().setContext(app);
        BookShelfManager.getInstance().addBook(new Gson().fromJson("{\"siteBookID\":1000,\"name\":\"青石镇的灯\"}", BookInfo.class), 1001, 0, true, true);
        config = new TtsConfigBean();
        // A reward video grants 30 minutes of listening, with an unlock count of 3; the VIP path
        // is where the VIP button leads.
        config.setUnlockMinute(30);
        config.setUnlockCount(3);
        config.setVipJumpUrl("/h5/ucenter/privilegeAd");
        bv.saveTtsSetting(app, config);
        // A saved reward time of 0 lies in the past, so the screen opens without permission; tests
        // that need permission save a time 30 minutes ahead instead.
        bv.saveTtsRewardVideoViewTime(app, 0);
        EvveZaApplication.isSpeechStart = true;
        EventBus.getDefault().register(commands);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(commands);
        // Stopping the synthesizer keeps speech started by one test from running on into the next.
        SpeechSynthesizer.getSynthesizer().stopSpeaking();
    }

    private SpeechActivity open() {
        return open(1000);
    }

    /**
     * The chapter extra is bookId + 1 (1000 gives 1001); ids go in as ints here, while the reader
     * later receives its book id as a string.
     */
    private SpeechActivity open(int bookId) {
        Intent intent = new Intent(app, SpeechActivity.class).putExtra("keyBookId", bookId).putExtra("keyChapterId", bookId + 1)
                .putExtra(SpeechActivity.KEY_BOOK_NAME, "青石镇的灯").putExtra(SpeechActivity.KEY_TTS_CONFIG, config)
                .putExtra(SpeechActivity.KEY_FROM, "ReadActivity");
        controller = Robolectric.buildActivity(SpeechActivity.class, intent).setup();
        // Runs the main-looper work posted during setup, so the permission dialog and first play
        // state are in place when the caller looks.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void withoutPermissionItAsksAndTheRewardVideoUnlocks() throws Exception {
        SpeechActivity activity = open();
        // Opening the screen starts SpeechService.
        assertEquals(SpeechService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ListenPermissionExpireDialog && dialog.isShowing());
        // Without permission the play state stays paused.
        assertEquals("iflyPause", EvveZaApplication.playState);
        // No permission: the play button only brings the prompt back.
        activity.findViewById(R.id.iv_play).performClick();
        assertFalse(commands.seen.contains("play"));

        // The reward video (the ad stand-in, site 22) watched to the end stores the unlock deadline.
        server.setAdList(22, "{\"adContentList\":[{\"cp\":\"toutiao\",\"appKey\":\"k\",\"placeId\":\"22\",\"siteId\":22}]}");
        // Taken just before the click, so the stored deadline can be checked against the moment of
        // unlocking.
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.bt_reward_video).performClick();
        // The stored time changes only once the reward flow has run, so the test polls for it.
        waitFor(() -> bv.getTtsRewardVideoViewTime(app) > before);
        // unlockMinute 30 puts the deadline at least 30 × 60 × 1000 = 1,800,000 ms after before.
        assertTrue(bv.getTtsRewardVideoViewTime(app) >= before + 30 * 60 * 1000L);
        assertEquals(1, bv.getTtsRewardVideoCount(app));
        // Resuming makes the screen check permission again, which now dismisses the dialog.
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        commands.seen.clear();
        activity.findViewById(R.id.iv_play).performClick();
        // With permission, play asks the service to open the chapter.
        assertTrue(commands.seen.contains("openChapter"));
    }

    /**
     * Polls up to 300 times, sleeping 20 ms and running main-looper work each time (about 6 s),
     * then asserts, so a condition still false fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void vipPageThenRecheckDismissesThePrompt() throws Exception {
        SpeechActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's button leads to the VIP page, opened in WebViewActivity.
        dialog.findViewById(R.id.button).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.toString(), web.getComponent().getClassName().endsWith("WebViewActivity"));
        String user = bv.getUserId(app);
        // VIP is set for the saved user id, or for the empty id when none is saved.
        server.setVip(user == null ? "" : user, true);
        // Coming back makes the screen check VIP again; the dialog closes once the server reports
        // VIP, and bv stores it.
        controller.pause().resume();
        waitFor(() -> !dialog.isShowing());
        assertTrue(bv.isUserVip(app));
        // Reset so later tests on this server start without VIP.
        server.setVip(user == null ? "" : user, false);
    }

    @Test
    public void controlsPostCommandsAndLeaveForTheReader() {
        // A deadline 30 minutes ahead grants listening permission from the start.
        bv.saveTtsRewardVideoViewTime(app, System.currentTimeMillis() + 30 * 60 * 1000L);
        SpeechActivity activity = open();
        activity.findViewById(R.id.iv_next).performClick();
        activity.findViewById(R.id.iv_pre).performClick();
        assertTrue(commands.seen.contains("gotoNextChapter"));
        assertTrue(commands.seen.contains("gotoPreChapter"));
        // With permission the screen is playing right after opening.
        assertEquals("iflyPlaying", EvveZaApplication.playState);

        // Jumping to the reader first asks the service to save listening progress, then opens
        // ReadActivity with the book id as a string and "speech" as its source, and finishes this
        // screen.
        activity.findViewById(R.id.tv_jump_to_read).performClick();
        assertTrue(commands.seen.contains("saveListenProgress"));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1000", reader.getStringExtra("keyBookId"));
        assertEquals("speech", reader.getStringExtra("keyFrom"));
        assertTrue(activity.isFinishing());

        SpeechActivity again = open();
        // The right button stops SpeechService, sets the stop state, turns off the floating-view
        // setting and finishes the screen.
        again.findViewById(R.id.rl_right_button).performClick();
        assertEquals(SpeechService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("iflyStop", EvveZaApplication.playState);
        assertFalse(bv.isTtsShowFloatView(app));
        assertTrue(again.isFinishing());
    }

    @Test
    public void chapterEventsShowAndAPaidChapterGoesToThePurchase() throws Exception {
        // A deadline 30 minutes ahead grants listening permission for the paid book too.
        bv.saveTtsRewardVideoViewTime(app, System.currentTimeMillis() + 30 * 60 * 1000L);
        BookShelfManager.getInstance().addBook(new Gson().fromJson("{\"siteBookID\":2000,\"name\":\"云上书院\"}", BookInfo.class), 2004, 0, true, true);
        SpeechActivity activity = open(2000);
        // Chapter 2004 is downloaded first so ReaderChapter.load can read it locally and the
        // chapter can be posted to the screen.
        ChapterApi.instance().downloadChapter(app, 2000, "", 2004, true, true);
        ReaderChapter paid = new ReaderChapter();
        assertTrue(paid.load(app, 2000, 2004, null, null, null));
        // A PagingHolder event sets the shown chapter title; the no_next_chapter state brings a
        // toast, and the screen also posts saveChapterId and shows its paying view.
        EventBus.getDefault().post(new PagingHolder(paid));
        EventBus.getDefault().post(new SpeechStateEvent("no_next_chapter"));
        assertEquals(paid.getChapterName(), ((TextView) activity.findViewById(R.id.tv_chapter_title)).getText().toString());
        assertEquals("已到最新章节", ShadowToast.getTextOfLatestToast());
        assertTrue(commands.seen.contains("saveChapterId"));
        View paying = activity.findViewById(R.id.speech_paying_view);
        assertEquals(View.VISIBLE, paying.getVisibility());

        // Buying goes through the reader's purchase page; back on this screen the purchase is checked.
        ((ViewGroup) paying).getChildAt(1).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        String user = bv.getUserId(app);
        server.setBought(user == null ? "" : user, 2000);
        // On resume the screen checks the purchase; once the server reports book 2000 bought, the
        // paying view hides and buyBookSucceed is posted.
        controller.pause().resume();
        waitFor(() -> paying.getVisibility() == View.GONE);
        assertTrue(commands.seen.contains("buyBookSucceed"));
    }
}
