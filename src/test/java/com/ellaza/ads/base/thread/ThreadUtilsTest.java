/*
 * Checks under Robolectric that ThreadUtils runs UI work inline on the main thread and only posts
 * it when called from a background thread. It also checks that delayed work runs once the main
 * looper's clock reaches the delay.
 */
package com.ellaza.ads.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreadUtilsTest {

    @Test
    public void uiWorkRunsAtOnceOnMainAndIsPostedFromBackground() throws Exception {
        final List<String> ran = new ArrayList<>();
        ThreadUtils.init();
        ThreadUtils.runOnUiThread(() -> ran.add("main"));
        // Called from the main thread, the work runs inline, so the list changes before the call
        // returns.
        assertEquals("[main]", ran.toString());

        final CountDownLatch posted = new CountDownLatch(1);
        ThreadUtils.executeBackground(() -> {
            ThreadUtils.runOnUiThread(() -> ran.add(Looper.myLooper() == Looper.getMainLooper() ? "ui" : "bg"));
            posted.countDown();
        });
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        // The background call only posted its task, so nothing new runs until the main looper is
        // idled.
        assertEquals(1, ran.size());
        // Idling runs the posted task on the main looper, where it records "ui".
        ShadowLooper.idleMainLooper();
        ThreadUtils.postDelayed(() -> ran.add("later"), 1000);
        // Advancing the looper by one second reaches the 1000 ms delay exactly.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[main, ui, later]", ran.toString());
    }
}
