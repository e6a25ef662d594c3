/*
 * Drives SplashAdManager's version-specific handler through a direct show and through a
 * fetch-then-show sequence, and records each SplashCallback call as a word in events. The events
 * list is per test instance, so each test starts with it empty. The event lists are checked after
 * each looper idle, to pin down which callbacks run at once and which are posted.
 */
package com.ellaza.ads.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.response.AdResponse;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashAdManagerTest {
    /**
     * Errors are recorded as error followed by the code, so the assertions can tell one failure
     * code from another.
     */
    private final List<String> events = new ArrayList<>();
    private final SplashAdManager.SplashCallback callback = new SplashAdManager.SplashCallback() {
        public void onLoaded(long expire) {
            events.add("loaded");
        }

        public void onPresent() {
            events.add("present");
        }

        public void onExposure() {
            events.add("exposure");
        }

        public void onClicked() {
            events.add("click");
        }

        public void onDismissed() {
            events.add("dismiss");
        }

        public void onError(AdError error) {
            events.add("error " + error.getErrorCode());
        }
    };

    @Test
    public void showsInTheContainerThroughTheHandlerOfTheSdkVersion() {
        // createHandler is expected to pick the handler whose toString is V130.
        assertEquals("V130", SplashAdManager.createHandler().toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView skip = new TextView(activity);
        // Here showSplash loads and shows in one call. One idle of the main looper must give
        // loaded, then present, then exposure.
        assertTrue(SplashAdManager.showSplash(activity, container, skip, "app", "splash-1", callback, 3000, null));
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded, present, exposure]", events.toString());
        container.getChildAt(0).performClick();
        // Advances the main looper's clock by three seconds, matching the 3000 passed to
        // showSplash, before expecting the click and the dismiss in that order.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("[loaded, present, exposure, click, dismiss]", events.toString());
    }

    @Test
    public void fetchOnlyShowsLaterOrReportsNoAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        SplashAdManager.BaseSplashHandler handler = SplashAdManager.createHandler();
        AdResponse response = AdResponse.create(new ADLoader(activity, ADLoader.AdType.SPLASH, "sp-1", 1));
        // With fetchOnly and a 0 argument, the ad loads but is not shown, so only loaded arrives.
        assertTrue(handler.fetchOnly(activity, container, null, "app", "splash-2", callback, 0, response));
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded]", events.toString());
        // show() delivers present and exposure synchronously, as no idle runs before the
        // assertion.
        handler.show();
        assertEquals("[loaded, present, exposure]", events.toString());
        // The same handler is reused with an empty code id. The callback is then expected to get
        // error 5004 instead of another loaded event, while fetchOnly still returns true.
        assertTrue(handler.fetchOnly(activity, container, null, "app", "", callback, 0, response));
        ShadowLooper.idleMainLooper();
        assertEquals("[loaded, present, exposure, error 5004]", events.toString());
    }
}
