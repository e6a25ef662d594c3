/*
 * Checks event routing. A listener registered for a chain of actions gets only events whose
 * response came from its own loader and whose action is in the chain, until it is unregistered.
 * dispatch returns true only when a listener handled the event. Also checks that the debug overlay
 * becomes the parent's first child when cell drawing is on, and that events are equal by action
 * text.
 */
package com.ellaza.ads.base.thread.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.handler.AdRequestListener;
import com.ellaza.ads.response.AdResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventHelperTest {

    @Test
    public void requestListenerGetsOnlyItsOwnLoadersEventsUntilUnregistered() {
        ADLoader mine = new ADLoader(RuntimeEnvironment.getApplication(), ADLoader.AdType.BANNER, "b-1", 1);
        // Same type, id and count as mine, so only the loader instance tells the two apart.
        ADLoader other = new ADLoader(RuntimeEnvironment.getApplication(), ADLoader.AdType.BANNER, "b-1", 1);
        final List<String> got = new ArrayList<>();
        AdRequestListener listener = new AdRequestListener(mine) {
            public boolean onRequestEvent(String action, AdResponse response, Object extra, Event event) {
                // Records action, extra and the appended n, so one string proves all three reached
                // the listener.
                got.add(action + ":" + extra + ":" + event.getJSONAppender().optInt("n"));
                return true;
            }
        };
        EventChain chain = EventChain.create().add("click").add("show");
        EventHelper.register(chain, listener);
        AdResponse myResponse = AdResponse.create(mine);
        AdResponse otherResponse = AdResponse.create(other);

        // Handled: the response comes from the right loader, the action is in the chain, and the
        // listener returns true.
        assertTrue(EventHelper.dispatch(Event.create("click", myResponse, "x").appendInt("n", 3)));
        // Same action, but another loader's response, so no listener takes it.
        assertFalse(EventHelper.dispatch(Event.create("click", otherResponse, "y")));
        // An action outside the chain goes unhandled.
        assertFalse(EventHelper.dispatch(Event.create("dismiss", myResponse)));
        EventHelper.unregister(chain, listener);
        // show is in the chain, but the listener has been removed.
        assertFalse(EventHelper.dispatch(Event.create("show", myResponse)));

        assertEquals(1, got.size());
        assertEquals("click:x:3", got.get(0));
    }

    @Test
    public void debugOverlayIsAddedOverTheAdArea() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ADLoader loader = new ADLoader(RuntimeEnvironment.getApplication(), ADLoader.AdType.BANNER, "d-1", 1);
        // The flag is on only around applyDebug and is reset at once, so other tests see it off.
        AdConfig.getInstance().setDrawCells(true);
        new EventHelper().applyDebug(parent, new Rect(0, 0, 100, 100), AdResponse.create(loader));
        AdConfig.getInstance().setDrawCells(false);
        // The overlay is kept in the static debugView and tagged "debug".
        assertSame(EventHelper.debugView, parent.getChildAt(0));
        assertEquals("debug", parent.getChildAt(0).getTag());
        // Drawing into a bitmap canvas checks that the overlay draws without throwing.
        EventHelper.debugView.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void eventsAreEqualByActionText() {
        // A distinct String instance still matches even though the second arguments differ, so
        // equality uses the action text, not identity.
        assertEquals(Event.create("click", null), Event.create(new String("click"), "a"));
        assertNotEquals(Event.create("click", null), Event.create("show", null));
        // An Event never equals a bare String with the same text.
        assertNotEquals(Event.create("click", null), "click");
    }
}
