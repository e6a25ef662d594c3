/*
 * Three independent checks, run with native graphics so bitmap pixels hold real values. ToolBar is
 * built from an attribute set made in code, as if inflated from XML, and its title, notice and
 * image visibility are read back. RoundedBitmapTransformation is applied to a solid red 200 by 200
 * bitmap and single pixels are sampled. AdPopupHelper shows a popup whose remove view is tagged
 * with an ad object, then dismisses it with an animation and leaves the window alpha at 1.
 */
package com.evveza.adreader.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.evveza.adreader.R;
import com.evveza.adreader.service.ad.removeDlg.AdRemoveCoverView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab item read from XML, the rounded-corner transformation and the remove-ad popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallViewsTest {

    @Test
    public void toolBarReadsItsModeTitleAndNoticeFromXml() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 1 shows the big image and hides the small one, and a non-empty notice makes the
        // notice view visible.
        ToolBar bar = new ToolBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tool_bar_a_mode, "1")
                .addAttribute(R.attr.tool_bar_c_notice, "新")
                .addAttribute(R.attr.tool_bar_d_title, "书架").build());
        assertEquals("书架", ((TextView) bar.findViewById(R.id.tool_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tool_bar_notice).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tool_bar_img_big).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.tool_bar_img).getVisibility());
    }

    @Test
    public void roundedTransformationsKeepTheirOwnRadius() {
        Bitmap source = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        RoundedBitmapTransformation round = new RoundedBitmapTransformation(20, true);
        // A radius-0 instance is created before the first one is used, so a radius shared between
        // instances would show up in the corner checks.
        new RoundedBitmapTransformation(0, false);
        Bitmap out = round.transform(new BitmapPoolAdapter(), source, 200, 200);
        // With radius 20, the top-left pixel is cut away and left transparent, while the centre
        // keeps the source red.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.RED, out.getPixel(100, 100));
        // the strip squares the lower corners
        assertEquals(Color.RED, out.getPixel(0, 199));
    }

    @Test
    public void removeAdPopupShowsWithItsTagAndClosesWithAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupWindow popup = AdPopupHelper.createPopup(activity, null);
        Object ad = new Object();
        AdPopupHelper.showPopup(popup, 50, 3, ad, activity);
        assertTrue(popup.isShowing());
        AdRemoveCoverView remove = popup.getContentView().findViewById(R.id.native_ad_remove);
        // The ad object passed to showPopup is stored as a tag on the remove view under
        // remove_ad_content.
        assertEquals(ad, remove.getTag(R.id.remove_ad_content));
        AdPopupHelper.dismissWithAnimation(popup, activity);
        // 400 ms of simulated time lets the dismiss animation finish. Afterwards the popup is
        // closed and the window alpha is back to fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.01f);
    }
}
