/*
 * Runs SpeechService under Robolectric for book 1000 on the shelf, with the listening unlock
 * deadline stored in bv 30 minutes ahead. Events subscribes on EventBus and keeps every page,
 * progress and permission event. setUp starts the service with the book id, posts an "openChapter"
 * control event and waits for the first page. tearDown stops speech, destroys the service and
 * unregisters. runUntil advances the main looper a second at a time, with short real sleeps for
 * work on other threads. Tests read the play state from EvveZaApplication.playState and saved
 * positions from the shelf item.
 */
package com.evveza.adreader.service.speech;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechSynthesizer;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.PagingHolder;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.SpeechProgressEvent;
import com.umeng.umzid.ad.SpeechControlEvent;
import com.umeng.umzid.ad.SpeechPermissionEvent;
import com.umeng.umzid.ad.SpeechSwitchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * SpeechService against the server stand-in's book 1000 (chapters 1001..1005), with the listening
 * permission granted the way the reward video grants it (the unlock deadline in bv).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {
    public static class Events {
        /**
         * A CopyOnWriteArrayList, because events can be posted from other threads (one test posts
         * from a new thread) while the test reads the list.
         */
        public final List<Object> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(PagingHolder e) { seen.add(e); }

        @Subscribe
        public void on(SpeechProgressEvent e) { seen.add(e); }

        @Subscribe
        public void on(SpeechPermissionEvent e) { seen.add(e); }

        <T> T last(Class<T> type) {
            // Scans from the end, so it returns the newest event of that type, or null when none
            // has arrived.
            for (int i = seen.size() - 1; i >= 0; i--) {
                if (type.isInstance(seen.get(i))) return type.cast(seen.get(i));
            }
            return null;
        }
    }

    private final Events events = new Events();
    private Application app;
    private ServiceController<SpeechService> controller;
    private SpeechSynthesizer synthesizer;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        BookShelfManager.getInstance().setContext(app);
        BookInfo info = new Gson().fromJson("{\"siteBookID\":1000,\"name\":\"青石镇的灯\",\"chapterCount\":5}", BookInfo.class);
        // The book goes on the shelf at chapter 1001, where speech starts.
        BookShelfManager.getInstance().addBook(info, 1001, 0, true, true);
        // 30 * 60 * 1000 = 1,800,000 ms, a deadline half an hour ahead; one test moves it into the
        // past.
        bv.saveTtsRewardVideoViewTime(app, System.currentTimeMillis() + 30 * 60 * 1000L);
        // The sleep-timer test later replaces this 0 with a time just past.
        bv.saveTtsRewardSetViewTime(app, 0);
        synthesizer = SpeechSynthesizer.createSynthesizer(app, null);
        // Starts at speed "50"; the last test raises it to "100".
        synthesizer.setParameter("speed", "50");
        EventBus.getDefault().register(events);
        Intent intent = new Intent(app, SpeechService.class).putExtra("keyBookId", 1000);
        controller = Robolectric.buildService(SpeechService.class, intent).create().startCommand(0, 1);
        EventBus.getDefault().post(new SpeechControlEvent("openChapter", 0));
        // Each test begins only once the first page has been published.
        runUntil(() -> events.last(PagingHolder.class) != null);
    }

    @After
    public void tearDown() {
        synthesizer.stopSpeaking();
        controller.destroy();
        EventBus.getDefault().unregister(events);
    }

    private static void runUntil(BooleanSupplier done) {
        // At most 3000 rounds, each moving the looper clock 1 s, so up to 3000 simulated seconds
        // before failing with "timed out".
        for (int i = 0; i < 3000; i++) {
            if (done.getAsBoolean()) return;
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    private BookShelfItem shelfBook() {
        return BookShelfManager.getInstance().getBookItem(1000);
    }

    @Test
    public void speaksTheChapterPieceByPieceIntoTheNextChapter() {
        assertEquals(1001, events.last(PagingHolder.class).getPaging().getChapterId());
        assertTrue(synthesizer.isSpeaking());
        assertEquals("iflyPlaying", EvveZaApplication.playState);
        // Past the first 300-character piece: the progress shown (SpeechProgressEvent) and saved
        // (shelf) follow it.
        runUntil(() -> events.last(SpeechProgressEvent.class) != null && events.last(SpeechProgressEvent.class).getReadPosition() > 320);
        // The saved display offset must also pass 300, the first piece's length.
        runUntil(() -> shelfBook().getDisplayOffset() > 300);
        assertEquals(1001, shelfBook().getChapterIndex());
        assertEquals(1001, shelfBook().getListenChapterIndex());
        // Speech carries on into chapter 1002, and the shelf's saved chapter follows.
        runUntil(() -> events.last(PagingHolder.class).getPaging().getChapterId() == 1002);
        runUntil(() -> shelfBook().getChapterIndex() == 1002);
        assertTrue(synthesizer.isSpeaking());
    }

    @Test
    public void sleepTimerStopsIt() {
        bv.setTtsShowFloatView(app, true);
        // The chosen sleep time has passed (end time stored as SpeechSetView stores it).
        bv.saveTtsRewardSetViewTime(app, System.currentTimeMillis() - 1);
        // Only the past sleep-timer time stops the service, and it also clears the float-view flag
        // set just above.
        runUntil(() -> shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(synthesizer.isSpeaking());
        assertFalse(bv.isTtsShowFloatView(app));
    }

    @Test
    public void expiredPermissionPausesAndAsksAgain() {
        // The unlocked period has run out.
        bv.saveTtsRewardVideoViewTime(app, System.currentTimeMillis() - 1);
        runUntil(() -> events.last(SpeechPermissionEvent.class) != null);
        assertEquals("requestPermission", events.last(SpeechPermissionEvent.class).getCommand());
        assertEquals("iflyPause", EvveZaApplication.playState);
        // After a simulated minute the saved listening offset has not moved, so playback is paused
        // and not just reporting pause.
        int offset = shelfBook().getListenOffset();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(offset, shelfBook().getListenOffset());
    }

    @Test
    public void notificationButtonsToggleAndClose() {
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The test expects the service to have posted notification 291.
        assertTrue(shadowOf(manager).getNotification(291) != null);
        // ButtonId 1 toggles between pause and play; ButtonId 2 stops speech and the service.
        app.sendBroadcast(new Intent("intent_action").putExtra("ButtonId", 1));
        ShadowLooper.idleMainLooper();
        assertEquals("iflyPause", EvveZaApplication.playState);
        app.sendBroadcast(new Intent("intent_action").putExtra("ButtonId", 1));
        ShadowLooper.idleMainLooper();
        assertEquals("iflyPlaying", EvveZaApplication.playState);
        app.sendBroadcast(new Intent("intent_action").putExtra("ButtonId", 2));
        ShadowLooper.idleMainLooper();
        assertEquals("iflyStop", EvveZaApplication.playState);
        assertFalse(synthesizer.isSpeaking());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void pausesOnAudioFocusLossAndOnSwitchOff() {
        AudioManager audioManager = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The listener of the last focus request is called directly, so the state changes at once;
        // the switch event below is awaited with runUntil instead.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals("iflyPause", EvveZaApplication.playState);
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals("iflyPlaying", EvveZaApplication.playState);
        EventBus.getDefault().post(new SpeechSwitchEvent(false));
        runUntil(() -> "iflyPause".equals(EvveZaApplication.playState));
    }

    @Test
    public void aRingingCallPausesAndHangingUpResumes() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // The shadow's call-state change pauses at once; the offset staying put over 60 simulated
        // seconds shows nothing plays while ringing.
        shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        assertEquals("iflyPause", EvveZaApplication.playState);
        int offset = shelfBook().getListenOffset();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(offset, shelfBook().getListenOffset());
        shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        assertEquals("iflyPlaying", EvveZaApplication.playState);
        // After hanging up, speech resumes and the saved offset grows again.
        runUntil(() -> shelfBook().getListenOffset() > offset);
    }

    @Test
    public void newSettingsPastTheMiddleOfAPieceGoOnFromWhereItWas() throws Exception {
        // 160 is past 150, the middle of a 300-character piece.
        runUntil(() -> events.last(SpeechProgressEvent.class) != null && events.last(SpeechProgressEvent.class).getReadPosition() > 160);
        int shown = events.last(SpeechProgressEvent.class).getReadPosition();
        synthesizer.setParameter("speed", "100");
        // Posted off the main thread, the service takes it before join returns.
        Thread set = new Thread(() -> EventBus.getDefault().post(new SpeechControlEvent("set", 0)));
        set.start();
        set.join();
        SpeechProgressEvent before = events.last(SpeechProgressEvent.class);
        runUntil(() -> events.last(SpeechProgressEvent.class) != before);
        // After the new settings, the next progress is at most 10 past the position shown before,
        // for example 170 when 160 was shown.
        assertTrue(events.last(SpeechProgressEvent.class).getReadPosition() <= shown + 10);
    }
}
