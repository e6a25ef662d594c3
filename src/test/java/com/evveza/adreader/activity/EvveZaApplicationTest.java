/*
 * Tests application start-up against a StubServer: the consent dialog, SDK start, the splash and
 * its move to MainActivity, the hot splash after a return from background, the periodic read and
 * listen report, and activation from a clipboard code. EvveZaApplication keeps static flags and
 * AppEnvironment keeps a singleton user, and both outlive a single test. setUp therefore resets
 * them, while Robolectric gives each test fresh preferences. Time moves through the main looper's
 * clock, and until polls for work done on other threads.
 */
package com.evveza.adreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtils;
import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.AppEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EvveZaApplicationTest {
    private EvveZaApplication app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh install: no user kept in memory by an earlier test of this JVM (the stored one is
        // already gone with Robolectric's fresh prefs).
        Field user = AppEnvironment.class.getDeclaredField("userSaveInfo");
        user.setAccessible(true);
        user.set(AppEnvironment.getInstance(), null);
        server = StubServer.start();
        app = EvveZaApplication.getInstance();
        EvveZaApplication.isReportActivateBiEvent = false;
        EvveZaApplication.mIsHotSplash = false;
        // These statics are set by the app during start-up. They are reset so each test's
        // assertions see only its own start.
        EvveZaApplication.builtinBookId = "";
    }

    /**
     * Up to 200 rounds, each advancing the main looper's clock by 100 ms and sleeping 25 ms of
     * real time. That allows 20 seconds of app time, or about 5 seconds real, before the final
     * assertion fails.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Storing both preferences is what the start-up treats as consent already given, so no privacy
     * dialog is shown.
     */
    private void giveConsent() {
        AppUtils.putBooleanPref(app, "user_privacy_next", true);
        AppUtils.putBooleanPref(app, "user_agreement", true);
    }

    @Test
    public void firstStartAsksConsentThenStartsTheSdksAndOpensTheShelf() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("tag_privacy");
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.ok).performClick();
        assertTrue(AppUtils.getBooleanPref(app, "user_agreement", false));
        // The splash shows once the SDKs have started on their thread.
        until(() -> EvveZaApplication.isReportActivateBiEvent && splash.findViewById(R.id.splash_skip).hasOnClickListeners());
        // After the SDKs are up, advancing by SPLASH_MILLIS is enough for the splash to start
        // MainActivity without any skip click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The activate request is sent in the background, so the server is awaited before its
        // requests are read.
        server.awaitIdle();
        assertFalse(server.requests("/api/activate/create.do").isEmpty());
        // the URL config came with the app's config
        assertNotNull(app.urlsBean);
    }

    @Test
    public void aStartWithConsentStoredSkipsTheDialog() {
        giveConsent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent stored, no fragment is added under the tag tag_privacy.
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("tag_privacy"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServedSplashAdShowsInTheSplashAndItsSkipOpensTheShelf() throws Exception {
        giveConsent();
        // The ad manager is released before and after the test, so an ad list loaded here or in
        // another test does not carry over.
        AdManager2.getInstance().release();
        server.setAdList(1, "{\"adContentList\":[{\"cp\":\"sogou\",\"appKey\":\"k\",\"placeId\":\"s1\",\"siteId\":1}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The splash ad is added to the container asynchronously. The TextView expected as its
        // first child shows the place id s1 from the served ad list.
        until(() -> container.getChildCount() > 0);
        assertEquals("s1 splash ad", ((TextView) container.getChildAt(0)).getText().toString());
        // The skip click opens MainActivity at once, with no looper time passing.
        splash.findViewById(R.id.splash_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        AdManager2.getInstance().release();
    }

    @Test
    public void aReturnFromBackgroundShowsTheSplashAgainAndComesBack() throws Exception {
        giveConsent();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Setting up any activity with consent stored is expected to start the splash again,
        // marked by the YYHotSplash extra.
        Intent hot = shadowOf(screen.get()).getNextStartedActivity();
        assertTrue(hot.hasExtra("YYHotSplash"));
        screen.pause().stop();
        screen.restart();
        // A restart right after the first one must not start another splash.
        assertNull("too soon for another splash", shadowOf(screen.get()).getNextStartedActivity());
        screen.pause().stop();
        // The stored hot-splash time is 0, which counts as one second.
        Thread.sleep(1100);
        screen.restart();
        hot = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(hot);

        // A hot splash finishes itself after SPLASH_MILLIS instead of starting MainActivity, and
        // it sets mIsHotSplash.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, hot).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_MILLIS));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(EvveZaApplication.mIsHotSplash);
    }

    @Test
    public void theMinuteReportSendsReadAndListenTimeWhileInForeground() throws Exception {
        giveConsent();
        // A user id is needed for the report: the stored one, or this one when none is stored.
        AppUtil.putString(app, "userid_name", "u-valid");
        // An activity is set up so the app counts as being in the foreground while the report
        // timer runs.
        Robolectric.buildActivity(Activity.class).setup();
        app.incrReadSeconds(60);
        app.incrListenSeconds(30);
        app.startRefreshValid();
        // The clock is advanced 61 seconds, just past one minute, so the report fires once. The
        // sent report must then bring the read seconds back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        server.awaitIdle();
        assertFalse(server.requests("/api/valid/create.do").isEmpty());
        assertEquals(0, app.getReadSeconds());
    }

    @Test
    public void activationTakesTheBuiltinBookFromTheClipboardCode() throws Exception {
        giveConsent();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard code holds four parts separated by <;>. The assertions below expect them
        // in the order name A, book id 12, chapter id 3 and site id 7.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "A<;>12<;>3<;>7"));
        app.init();
        until(() -> EvveZaApplication.isReportActivateBiEvent);
        assertEquals("A", EvveZaApplication.builtinBookName);
        assertEquals("12", EvveZaApplication.builtinBookId);
        assertEquals("3", EvveZaApplication.builtinChapterId);
        assertEquals("7", EvveZaApplication.builtinSiteId);
        server.awaitIdle();
        assertFalse(server.requests("/api/activate/create.do").isEmpty());
    }
}
