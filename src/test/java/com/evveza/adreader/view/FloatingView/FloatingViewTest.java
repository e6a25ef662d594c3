/*
 * Checks that FloatingView saves its window position through bv, one value per axis, and restores
 * both on the next attach. It also checks that tapping the book cover starts SpeechActivity for
 * the book given to setData. Both saved values are set to -1 first, so the first attach must write
 * real coordinates. assertNotEquals(x, y) would catch one axis being stored into the other's slot.
 * The book is put on the shelf through BookShelfManager before showForBook, so the view has a
 * shelf entry for id 1000.
 */
package com.evveza.adreader.view.FloatingView;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.SpeechActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.google.gson.Gson;
import com.umeng.umzid.ad.BookShelfManager;
import com.umeng.umzid.ad.bv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {
    @Test
    public void positionIsKeptPerAxisAndTheCoverOpensTheListeningScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bv.saveFloatBallParamsX(activity, -1);
        bv.saveFloatBallParamsY(activity, -1);
        FloatingView first = new FloatingView(activity);
        first.attachToWindow();
        int x = bv.getFloatBallParamsX(activity);
        int y = bv.getFloatBallParamsY(activity);
        assertNotEquals(-1, x);
        assertNotEquals(x, y);
        first.removeFromWindow();

        FloatingView again = new FloatingView(activity);
        again.attachToWindow();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) again.getLayoutParams();
        // The second view takes both coordinates from storage, not from the first view, which was
        // removed.
        assertEquals(x, params.x);
        assertEquals(y, params.y);

        BookShelfManager.getInstance().setContext(activity);
        // A minimal book parsed from JSON, holding only the id and name, is enough for the shelf
        // entry.
        BookShelfManager.getInstance().addBook(new Gson().fromJson("{\"siteBookID\":1000,\"name\":\"青石镇的灯\"}", BookInfo.class), 1001, 0, true, true);
        again.setData(1000);
        again.showForBook();
        again.findViewById(R.id.iv_book_cover).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("FloatingView", started.getStringExtra(SpeechActivity.KEY_FROM));
        // The source arrives as a string under KEY_FROM, while the book id is an int extra under
        // keyBookId.
        assertEquals(1000, started.getIntExtra("keyBookId", 0));
    }
}
