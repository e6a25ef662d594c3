/*
 * Singleton hub between the SDK loaders and the ad views on screen. Each AdRender registers under
 * its site id, and every SDK event carries an AdContent whose site id selects the render that
 * receives it. When no render is open, the event is still reported through BiReporter. Load
 * results also go to AdManager2. Shared state is the render map, the identity set of loaded
 * contents and the splash-shown flag, which together gate a second splash.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.AdContentList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes the events of every SDK loader to the ad view registered for the content's site id:
 * loaded material is bound by the view, show, click and close are reported and passed on, a
 * failure is counted against the content and the view asks AdManager2 for the next one.
 */
public class AdManager {
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile AdManager instance;

    private Context context;
    /**
     * One render per site id, read and written only under this object's monitor.
     */
    private final Map<Integer, AdRender> renders = new HashMap<>();
    /**
     * Identity set: two contents that compare equal still count separately, so only the exact
     * object passed to showNativeAd is seen as loaded.
     */
    private final Set<AdContent> loaded = Collections.newSetFromMap(new IdentityHashMap<>());
    private AdContent pendingSplashAd;
    /**
     * Becomes true on the first site-1 load in showNativeAd and is reset by setPendingSplashAd.
     */
    private boolean splashShown;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The newest view of a site receives its events.
     */
    public synchronized void register(AdRender render) {
        // put replaces an older render of the same site, which then gets no events even while it
        // is alive, and its later unregister does nothing.
        renders.put(render.getSiteId(), render);
    }

    public synchronized void unregister(AdRender render) {
        // The identity check keeps a render that is being destroyed from removing a newer render
        // that has already taken over its site id.
        if (renders.get(render.getSiteId()) == render) {
            renders.remove(render.getSiteId());
        }
    }

    private synchronized AdRender renderOf(AdContent content) {
        // A null content yields null, so callers treat it like a site with no open view.
        return content == null ? null : renders.get(content.getSiteId());
    }

    /**
     * Clears the renders and loaded contents and drops the singleton, so the next getInstance
     * builds a fresh manager whose context stays unset until setContext runs again.
     */
    public void release() {
        synchronized (this) {
            renders.clear();
        }
        loaded.clear();
        instance = null;
    }

    /**
     * A new splash content: it may be shown until one splash has been shown.
     */
    public void setPendingSplashAd(AdContent content) {
        pendingSplashAd = content;
        splashShown = false;
    }

    public boolean isAdLoaded(AdContent content) {
        return loaded.contains(content);
    }

    /**
     * A splash that arrives after another one was shown (a late answer to a retried request) is
     * not shown; other sites always may.
     */
    public boolean canShow(AdContent content) {
        // Only site 1 is gated. For example, after a site-1 load this returns false for site 1 and
        // true for site 5 until setPendingSplashAd clears the flag.
        return content.getSiteId() != 1 || !splashShown;
    }

    /**
     * The cover ad's list is ready; its SDKs load each ad when it is shown, so nothing is fetched
     * ahead here.
     */
    public void preloadAds(AdContentList adContentList) {
    }

    public AdRender.AdSize getAdSize(AdContent content, ViewGroup group) {
        AdRender render = renderOf(content);
        // The render's size wins. When no render is open, or it returns null, the content's own
        // width and height are used instead.
        AdRender.AdSize size = render == null ? null : render.getAdSize(content, group);
        if (size == null) {
            size = new AdRender.AdSize(content.getWidth(), content.getHeight());
        }
        return size;
    }

    /**
     * A content shown without an SDK loader: the own ad server's ad for its place id.
     */
    public void showAd(AdContent content, ViewGroup group, Object listener) {
        // Loading goes through AdHelper with the context given to setContext.
        AdHelper.loadAd(context, content, group);
    }

    /**
     * The material of a content is loaded: the view of its site binds it and returns the views
     * the loader binds clicks to (null when no view of that site is open).
     */
    public View[] showNativeAd(AdContent content, ViewGroup group, AdEcpmLevel level) {
        // The content is marked loaded and the splash flag is set before anything else, so
        // isAdLoaded and canShow already reflect this ad even if binding throws below.
        loaded.add(content);
        if (content.getSiteId() == 1) {
            splashShown = true;
        }
        // AdManager2 and the load report learn of the success whether or not a view is open to
        // bind it.
        AdManager2.getInstance().onAdLoadSuccess(content);
        BiReporter.reportAdLoadResult(context, content, true, "");
        AdRender render = renderOf(content);
        if (render == null) {
            // Nothing to bind into: a reward video still plays.
            if (level != null && level.showTask != null) {
                level.showTask.show();
            }
            // Null tells the loader there are no views to bind clicks to.
            return null;
        }
        // A render's exception is caught so one broken view cannot break the SDK callback, and the
        // loader then gets null.
        try {
            // The render is told of the load first and binds afterwards, so a throw in onAdLoaded
            // skips the binding too.
            render.onAdLoaded(content);
            return render.bindNativeAd(content, group, level);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onAdExposed(AdContent content, ViewGroup group, View view) {
        // The show is reported even with no render open; only the render callback depends on one.
        BiReporter.reportAdShown(context, content);
        AdRender render = renderOf(content);
        if (render != null) {
            render.onAdShow(content, group, view);
        }
    }

    /**
     * The page ad became visible to the reader (Baidu and Kuaishou count their show then).
     */
    public void onBaiduOrKsContentShown(AdContent content) {
        BiReporter.reportAdShown(context, content);
    }

    public void onSogouContentShown(AdContent content) {
        BiReporter.reportAdShown(context, content);
    }

    public void onAdClicked(AdContent content) {
        // Clicks are always reported with clicked set to true.
        BiReporter.reportAdClicked(context, content, true);
        AdRender render = renderOf(content);
        if (render != null) {
            render.onAdClick();
        }
    }

    public void onAdClosed(AdContent content) {
        BiReporter.reportAdClosed(context, content);
        AdRender render = renderOf(content);
        if (render != null) {
            render.onAdClose(content);
        }
    }

    /**
     * Closing the landing page only resumes the render of the ad's site; nothing is reported.
     */
    public void onLandingPageClosed(AdContent content) {
        AdRender render = renderOf(content);
        if (render != null) {
            render.onResume();
        }
    }

    /**
     * No fill or an error: the content is counted as failing and its view asks for the next one.
     */
    public void onAdLoadFailed(AdContent content, int code, String msg) {
        // The code and message are joined as code:msg, so code 40001 with "no fill" is reported as
        // "40001:no fill".
        BiReporter.reportAdLoadResult(context, content, false, code + ":" + msg);
        // AdManager2 records the failure before the render is asked for another ad.
        AdManager2.getInstance().onAdLoadError(content);
        AdRender render = renderOf(content);
        if (render != null) {
            try {
                // A throw from the render is caught, so the failure report and AdManager2's record
                // above still stand.
                render.onRequestAd(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onAdError(Context context, AdContent content, boolean showDuringLoading, int code, String msg) {
        // The context and showDuringLoading are ignored, and every error takes the same path as a
        // load failure.
        onAdLoadFailed(content, code, msg);
    }

    /**
     * A full-screen or reward video covers the page; its show is reported through onAdExposed.
     */
    public void onFullScreenAdShow() {
    }

    public void onRewardVideoShow() {
    }

    /**
     * A reward video was watched to the end: today's count of its site goes up and every open ad
     * view may grant the reward (the ad-free time for site 14, the view's own for its site).
     */
    public void onRewardVerify(Context context, AdContent content) {
        // The count is raised before any render runs, so a render that reads today's count already
        // sees this view.
        bv.incrementRewardVideoViewTimes(context, content.getSiteId());
        List<AdRender> all;
        synchronized (this) {
            // Renders are copied under the lock and called outside it, so a render that registers
            // or unregisters during onAdReward neither modifies the map mid-iteration nor runs
            // while the lock is held.
            all = new ArrayList<>(renders.values());
        }
        for (AdRender render : all) {
            render.onAdReward(context, content);
        }
    }

    public void onVideoCompleted(Context context, AdContent content) {
        // A completed video is treated as verified, so calling both this and onRewardVerify for
        // one ad counts it twice.
        onRewardVerify(context, content);
    }

    public void onVideoSkipped(Context context, AdContent content) {
        // A skip goes only to the render of the content's site, not to every render as a reward
        // does.
        AdRender render = renderOf(content);
        if (render != null) {
            render.onVideoSkipped(context, content);
        }
    }
}
