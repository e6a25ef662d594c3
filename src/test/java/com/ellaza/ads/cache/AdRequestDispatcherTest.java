/*
 * Tests that ad requests made through FeedListNativeAdLoader and AdRequestDispatcher reach a
 * StubServer on loopback and come back to the right listener. Each test maps code ids to ad slots
 * on the server, starts a load, and then polls with await until the listener lists fill. Reports
 * and queries are read back from the server to check what was sent. The shared listener writes
 * into the loaded, errors and errorOnMain lists. Those lists live on the test instance, so every
 * test method starts with them empty.
 */
package com.ellaza.ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ellaza.ads.c.feedlist.ADSize;
import com.ellaza.ads.c.feedlist.FeedListNativeAdLoader;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.client.NativeADListener;
import com.ellaza.ads.client.feedlist.ADView;
import com.ellaza.ads.client.feedlist.FeedListADListener;
import com.ellaza.ads.client.feedlist.FeedListNativeADListener;
import com.ellaza.ads.client.banner.BannerADListener;
import com.ellaza.ads.client.interstitial.InterstitialADListener;
import com.ellaza.ads.client.video.RewardVideoADListener;
import com.ellaza.ads.loader.request.CmRequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdRequestDispatcherTest {
    /**
     * A new server is started in setUp before every test, so slot mappings and recorded requests
     * from one test are not seen by the next.
     */
    private StubServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Each onAdLoaded call adds a copy of the delivered list, so loaded.size() counts deliveries.
     * A later change to the loader's own list cannot alter an entry already recorded.
     */
    private final List<List<NativeADData>> loaded = new ArrayList<>();
    private final List<ADError> errors = new ArrayList<>();
    /**
     * Kept in step with errors: for each error it records whether the callback ran on the main
     * looper's thread.
     */
    private final List<Boolean> errorOnMain = new ArrayList<>();
    private final FeedListNativeADListener listener = new FeedListNativeADListener() {
        public void onADError(ADError error) {
            errorOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            errors.add(error);
        }

        public void onAdLoaded(List<NativeADData> list) {
            loaded.add(new ArrayList<>(list));
        }
    };

    @Before
    public void setUp() {
        server = StubServer.start();
        // Only these code ids and the ones a test adds are mapped. Loads for unmapped ids such as
        // feed-none or none-1 are expected to fail with error code 404.
        server.setAdSlot("feed-1", "gdt-feed");
        server.setAdSlot("express-1", "gdt-express");
    }

    /**
     * Polls the condition for up to 10 seconds of wall-clock time, about 500 rounds at 20 ms. Each
     * round runs pending main-looper tasks so callbacks posted to the UI thread are delivered,
     * then sleeps so background threads can progress. If the condition is already true, it returns
     * without idling at all.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Filters the /ad/report records to those whose event and channel both match. The equals calls
     * start from the argument, so a record with no event or channel key is skipped instead of
     * throwing.
     */
    private List<Map<String, String>> reports(String event, String channel) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : server.reports("/ad/report")) {
            if (event.equals(r.get("event")) && channel.equals(r.get("channel"))) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Counts /ad/query requests whose codeId matches. A count that stays at 1 after two loads
     * shows that the second load did not query the server.
     */
    private int countQueries(String codeId) {
        int n = 0;
        for (Map<String, String> r : server.requests("/ad/query")) {
            n += codeId.equals(r.get("codeId")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void nativeFeedLoadsIsCachedAndReportsExposureAndClick() throws Exception {
        // load() goes through the AdRequestDispatcher (the AdDispatchApi service).
        new FeedListNativeAdLoader(ctx, "feed-1", 1, null, listener, true).load();
        await(() -> loaded.size() == 1);
        NativeADData ad = loaded.get(0).get(0);
        assertEquals("gdt-feed ad 1", ad.getTitle());
        assertEquals("https://img.example/placeholder.png", ad.getImageUrl());

        // The next call, a second later, is answered from the local cache (and the stored server response).
        Thread.sleep(1100);
        new FeedListNativeAdLoader(ctx, "feed-1", 1, null, listener, true).load();
        await(() -> loaded.size() == 2);
        // assertSame demands the very same NativeADData instance, not an equal copy, so the second
        // delivery must come from the cache.
        assertSame(ad, loaded.get(1).get(0));
        assertEquals(1, countQueries("feed-1"));

        // The bound view is placed in an activity that has gone through setup, so it sits in a
        // window before bindView is called.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        TextView view = new TextView(activity);
        parent.addView(view);
        final List<String> seen = new ArrayList<>();
        ad.bindView(view, null, null, Collections.singletonList(view), new NativeADListener() {
            public void onADError(ADError error) {
                seen.add("error");
            }

            public void onADClicked() {
                seen.add("click");
            }

            public void onADExposed() {
                seen.add("exposure");
            }
        });
        // Exposure arrives asynchronously, so the test waits for it. The click is delivered
        // synchronously by performClick, and subList(1, 2) requires the second recorded event to
        // be the click, with nothing in between.
        await(() -> seen.contains("exposure"));
        view.performClick();
        assertEquals(Collections.singletonList("click"), seen.subList(1, 2));
        // Reports are sent in the background. The loaded check uses >= 1 so that more than one
        // loaded report, for example one per load call, still passes.
        await(() -> reports("exposure", "feed-1").size() == 1 && reports("click", "feed-1").size() == 1
                && reports("loaded", "feed-1").size() >= 1);
        // The exposure id is expected to start with the code id followed by an underscore, for
        // example feed-1_….
        assertTrue(reports("exposure", "feed-1").get(0).get("expose_id").startsWith("feed-1_"));
    }

    @Test
    public void requestRunsThroughTheCmQueueAndLeavesItWhenLoaded() throws Exception {
        server.setAdSlot("feed-q", "gdt-q");
        // pendingKeys is private, so it is read by reflection from the singleton queue. The map
        // object is fetched once and checked twice, so the test relies on the queue mutating that
        // same map.
        Field field = CmRequestQueue.class.getDeclaredField("pendingKeys");
        field.setAccessible(true);
        Map<?, ?> pending = (Map<?, ?>) field.get(CmRequestQueue.getInstance());
        new FeedListNativeAdLoader(ctx, "feed-q", 1, null, listener, true).load();
        // This is checked right after load() returns, so the request must be registered in the
        // queue synchronously. The key is the code id plus _feedlist_native.
        assertTrue(pending.containsKey("feed-q_feedlist_native"));
        await(() -> loaded.size() == 1);
        // The key must be gone once the ad has been delivered to the listener.
        assertFalse(pending.containsKey("feed-q_feedlist_native"));
    }

    @Test
    public void failingRequestReachesTheListenerErrorOnTheUiThread() throws Exception {
        new FeedListNativeAdLoader(ctx, "feed-none", 1, null, listener, true).load();
        await(() -> errors.size() == 1);
        assertEquals(404, errors.get(0).getErrorCode());
        // A list equal to [true] proves both that exactly one error arrived and that it arrived on
        // the main thread.
        assertEquals(Collections.singletonList(true), errorOnMain);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void eachAdTypeIsRoutedToItsListener() throws Exception {
        final List<String> got = new ArrayList<>();
        // Records every call as the declaring interface's simple name, the method name and the
        // error code of the first argument. The expected AdCommonListener shows that all three
        // listener types receive onADError through that shared interface.
        InvocationHandler recorder = (proxy, method, args) -> {
            got.add(method.getDeclaringClass().getSimpleName() + "." + method.getName() + " " + ((ADError) args[0]).getErrorCode());
            return null;
        };
        ClassLoader cl = getClass().getClassLoader();
        ADLoader banner = new ADLoader(ctx, ADLoader.AdType.BANNER, "none-1", 1);
        AdRequestDispatcher dispatcher = new AdRequestDispatcher();
        dispatcher.loadBanner(banner,
                (BannerADListener) Proxy.newProxyInstance(cl, new Class[]{BannerADListener.class}, recorder));
        dispatcher.loadInterstitial(new ADLoader(ctx, ADLoader.AdType.INTERSTITIAL, "none-2", 1),
                (InterstitialADListener) Proxy.newProxyInstance(cl, new Class[]{InterstitialADListener.class}, recorder));
        dispatcher.loadRewardVideo(new ADLoader(ctx, ADLoader.AdType.REWARD_VIDEO, "none-3", 1),
                (RewardVideoADListener) Proxy.newProxyInstance(cl, new Class[]{RewardVideoADListener.class}, recorder));
        await(() -> got.size() == 3);
        // The three requests finish in any order, so the lines are sorted before comparing.
        Collections.sort(got);
        assertEquals("[AdCommonListener.onADError 404, AdCommonListener.onADError 404, AdCommonListener.onADError 404]", got.toString());
    }

    @Test
    public void bannerInterstitialAndRewardVideoLoadShowAndReachTheirListeners() throws Exception {
        server.setAdSlot("banner-1", "gdt-banner");
        server.setAdSlot("inter-1", "gdt-inter");
        server.setAdSlot("reward-1", "gdt-reward");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> got = new ArrayList<>();
        ClassLoader cl = getClass().getClassLoader();
        InvocationHandler recorder = (proxy, method, args) -> {
            got.add(method.getName());
            return null;
        };
        AdRequestDispatcher dispatcher = new AdRequestDispatcher();
        ADLoader banner = new ADLoader(activity, ADLoader.AdType.BANNER, "banner-1", 1);
        // The banner is told where to draw through the ext parameters map under the key container.
        // The test then expects the banner view as the container's child 0.
        banner.getExtParameters().put("container", container);
        dispatcher.loadBanner(banner, (BannerADListener) Proxy.newProxyInstance(cl, new Class[]{BannerADListener.class}, recorder));
        await(() -> got.contains("onAdExposure"));
        ViewGroup bannerView = (ViewGroup) container.getChildAt(0);
        assertEquals("gdt-banner ad", ((TextView) bannerView.getChildAt(0)).getText().toString());
        // A click on the banner's first child should give onAdClicked, and a click on its second
        // child should give onAdDismissed. The assertion fixes the full order of callbacks.
        bannerView.getChildAt(0).performClick();
        bannerView.getChildAt(1).performClick();
        assertEquals("[onAdShow, onAdExposure, onAdClicked, onAdDismissed]", got.toString());

        got.clear();
        dispatcher.loadInterstitial(new ADLoader(activity, ADLoader.AdType.INTERSTITIAL, "inter-1", 1),
                (InterstitialADListener) Proxy.newProxyInstance(cl, new Class[]{InterstitialADListener.class}, recorder));
        await(() -> got.contains("onAdShow"));
        // The interstitial is shown in a dialog. After the click on its content, dismiss() posts
        // the close, and idling the looper lets onAdDismissed arrive before the assertion.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("[onAdShow, onAdExposure, onAdClicked, onAdDismissed]", got.toString());

        got.clear();
        dispatcher.loadRewardVideo(new ADLoader(activity, ADLoader.AdType.REWARD_VIDEO, "reward-1", 1),
                (RewardVideoADListener) Proxy.newProxyInstance(cl, new Class[]{RewardVideoADListener.class}, recorder));
        await(() -> got.contains("onAdDismissed"));
        // The reward video needs no user input: its whole sequence, through the reward and
        // dismissal, runs on its own once loaded.
        assertEquals("[onAdLoaded, onAdShow, onAdExposure, onAdVideoCompleted, onAdReward, onAdDismissed]", got.toString());
    }

    @Test
    public void expressFeedListDeliversItsViews() throws Exception {
        final List<List<ADView>> views = new ArrayList<>();
        // An anonymous subclass with an instance initializer sets a 300 by 200 size before the
        // loader is used. The count of 2 asks for the two views asserted below.
        ADLoader loader = new ADLoader(ctx, ADLoader.AdType.FEED_LIST, "express-1", 2) {
            {
                setAdSize(new ADSize(300, 200));
            }
        };
        new AdRequestDispatcher().loadFeedList(loader, new FeedListADListener() {
            public void onADError(ADError error) {
            }

            public void onAdClicked(ADView view) {
            }

            public void onAdDismissed(ADView view) {
            }

            public void onADExposed(ADView view) {
            }

            public void onAdLoaded(List<ADView> list) {
                views.add(list);
            }
        });
        await(() -> views.size() == 1);
        assertEquals(2, views.get(0).size());
        // Each ADView's view is expected to be a FrameLayout whose first child is a TextView
        // holding the numbered ad title.
        assertEquals("gdt-express ad 1", ((TextView) ((FrameLayout) views.get(0).get(0).getView()).getChildAt(0)).getText().toString());
    }
}
