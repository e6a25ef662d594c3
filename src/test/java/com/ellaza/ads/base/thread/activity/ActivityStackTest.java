/*
 * Checks that ActivityStack follows activity lifecycles. The latest created activity is on top,
 * and lookup by class name returns the earliest one still open. Destroying the top activity
 * exposes the one below it. Once none are left, lookup throws.
 */
package com.ellaza.ads.base.thread.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.ellaza.ads.client.ADLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityStackTest {
    /**
     * An empty public static activity so that Robolectric can build it.
     */
    public static class Screen extends Activity {
    }

    @Test
    public void opensAndClosedActivitiesFollowTheStack() throws Exception {
        // The SDK context (set up by the first ad request) keeps the stack of open activities.
        new ADLoader(RuntimeEnvironment.getApplication(), ADLoader.AdType.BANNER, "s-1", 1);
        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
        ActivityController<Screen> second = Robolectric.buildActivity(Screen.class).setup();
        ActivityStack stack = ActivityStack.getInstance();
        assertSame(second.get(), stack.getTopActivity());
        // With two of the same class open, lookup by name returns the first one opened, not the
        // top one.
        assertSame(first.get(), stack.findActivityByClassName(Screen.class.getName()));
        second.destroy();
        // Destroying the top activity removes it and leaves the first activity on top.
        assertSame(first.get(), stack.getTopActivity());
        first.destroy();
        // Once no activity of that class is left, lookup throws rather than returning null; any
        // exception passes the test.
        try {
            stack.findActivityByClassName(Screen.class.getName());
            fail();
        } catch (Exception expected) {
        }
    }
}
