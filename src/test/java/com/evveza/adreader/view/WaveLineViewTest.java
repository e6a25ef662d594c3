/*
 * Reads the private phase field by reflection to check that the wave animation stands still while
 * paused and moves again after resume.
 */
package com.evveza.adreader.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class WaveLineViewTest {
    @Test
    public void barsMoveOnlyWhileResumed() throws Exception {
        WaveLineView view = new WaveLineView(RuntimeEnvironment.getApplication());
        Field phase = WaveLineView.class.getDeclaredField("phase");
        phase.setAccessible(true);
        // The first 30 ms sleep lets the paused state settle. The 60 ms that follow must leave
        // phase exactly unchanged, since the tolerance is zero.
        view.pause();
        Thread.sleep(30);
        float paused = phase.getFloat(view);
        Thread.sleep(60);
        assertEquals(paused, phase.getFloat(view), 0f);
        view.resume();
        Thread.sleep(60);
        assertNotEquals(paused, phase.getFloat(view), 0f);
        view.stop();
    }
}
