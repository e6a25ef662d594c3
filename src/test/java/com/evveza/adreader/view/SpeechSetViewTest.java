/*
 * Drives the speech settings view by clicks and checks where each choice lands. A speed choice and
 * a voice choice must each change the synthesizer parameter, change the value read back through
 * bv, and call the bound callback once. A 15-minute timer choice must set the listen counter and
 * store an end time fifteen minutes ahead.
 */
package com.evveza.adreader.view;

import android.app.Application;

import com.evveza.adreader.R;
import com.evveza.adreader.service.speech.SpeechService;
import com.iflytek.cloud.SpeechSynthesizer;
import com.umeng.umzid.ad.bv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpeechSetViewTest {
    @Test
    public void choicesReachTheEngineThePrefsAndTheSleepTimer() {
        Application app = RuntimeEnvironment.getApplication();
        // The synthesizer starts at speed 50 with a different voice, so the asserts on 70 and on
        // the new voice pass only if the clicks changed them.
        SpeechSynthesizer synthesizer = SpeechSynthesizer.createSynthesizer(app, null);
        synthesizer.setParameter("speed", "50");
        synthesizer.setParameter("voice_name", "x2_mingge");
        SpeechSetView view = new SpeechSetView(app, null);
        // A one-element array lets the lambda count calls. There are two clicks, so the count must
        // reach 2.
        int[] sets = {0};
        view.bind(null, synthesizer, () -> sets[0]++);

        view.findViewById(R.id.rl_speed_four).performClick();
        view.findViewById(R.id.tv_voice_kind_woman).performClick();
        assertEquals("70", synthesizer.getParameter("speed"));
        assertEquals("70", bv.getTtsSpeed(app));
        assertEquals("x2_qianxue2", synthesizer.getParameter("voice_name"));
        assertEquals("x2_qianxue2", bv.getTtsVoiceName(app));
        assertEquals(2, sets[0]);

        // The stored end time must fall between this reading plus 15 minutes and the time after
        // the click plus 15 minutes. That is why the reading is taken before the click.
        long before = System.currentTimeMillis();
        view.findViewById(R.id.tv_time_15_min).performClick();
        assertEquals(15, SpeechService.listenCounter);
        long end = bv.getTtsRewardSetViewTime(app);
        assertTrue(end >= before + 15 * 60 * 1000L && end <= System.currentTimeMillis() + 15 * 60 * 1000L);
    }
}
