/*
 * Checks that ListenTimer adds to the application's private listenSeconds only while playState
 * reads iflyPlaying. Three simulated seconds of playing and then five of pause must add exactly 3.
 * The counter is read by reflection before and after, because earlier tests in the JVM may already
 * have raised it.
 */
package com.evveza.adreader.view.ReadPage.paging;

import com.evveza.adreader.activity.EvveZaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListenTimerTest {
    @Test
    public void countsSecondsOnlyWhilePlaying() throws Exception {
        EvveZaApplication app = (EvveZaApplication) RuntimeEnvironment.getApplication();
        Field seconds = EvveZaApplication.class.getDeclaredField("listenSeconds");
        seconds.setAccessible(true);
        int before = seconds.getInt(app);
        ListenTimer timer = new ListenTimer(app);
        EvveZaApplication.playState = "iflyPlaying";
        timer.start();
        // Advancing the simulated clock runs the timer's posted ticks without real waiting.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        EvveZaApplication.playState = "iflyPause";
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        timer.stop();
        assertEquals(before + 3, seconds.getInt(app));
    }
}
