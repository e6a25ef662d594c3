/*
 * Wraps one SDK unified native ad in GdtNativeAdData and checks its media-view binding, its
 * bridging of video callbacks to NativeADMediaListener, and its state after release. The SDK ad is
 * loaded first, then wrapped together with an AdResponse built from a loader for the same code id.
 */
package com.ellaza.ads.feedlist.gdtnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.analytics.R;
import com.ellaza.ads.c.VideoConfig;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;
import com.ellaza.ads.response.AdResponse;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GdtNativeAdDataTest {

    @Test
    public void bindsItsMediaViewAndBridgesVideoEventsThenReleases() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<NativeUnifiedADData> sdkAds = new ArrayList<>();
        // The SDK delivers onADLoaded through the main looper, so sdkAds stays empty until the
        // idle call below. sdkAds.get(0) would throw without that idle.
        new NativeUnifiedAD(activity, "app", "video-1", new NativeADUnifiedListener() {
            public void onADLoaded(List<NativeUnifiedADData> list) {
                sdkAds.addAll(list);
            }

            public void onNoAD(AdError error) {
            }
        }).loadData(1);
        ShadowLooper.idleMainLooper();
        AdResponse response = AdResponse.create(new ADLoader(activity, ADLoader.AdType.NATIVE_FEED_LIST, "video-1", 1));
        GdtNativeAdData ad = new GdtNativeAdData(sdkAds.get(0), response);

        final List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every listener method called, so any unexpected
        // callback shows up in the events list.
        NativeADMediaListener listener = (NativeADMediaListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NativeADMediaListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        MediaADView mediaADView = new MediaADView(activity);
        ad.bindMediaView(mediaADView, VideoConfig.DEFAULT, listener);
        assertTrue(ad.isBindedMediaView());
        // Binding must insert the SDK's MediaView under this id inside the MediaADView, and must
        // report onVideoInit exactly once.
        assertTrue(mediaADView.findViewById(R.id.kd_jhsdk_feedlist_gdt_media_view) instanceof MediaView);
        assertEquals("[onVideoInit]", events.toString());
        // isVideoAd is false even though a media view was bound, and getDataSource returns 100 for
        // this wrapped ad.
        assertFalse(ad.isVideoAd());
        assertEquals(100, ad.getDataSource());

        // release() returns false, yet the ad still counts as recycled afterward. After that,
        // bindView returns null even for a real view.
        assertFalse(ad.release());
        assertTrue(ad.isRecycled());
        assertEquals(null, ad.bindView(new android.widget.TextView(activity), null, null, null, null));
    }
}
