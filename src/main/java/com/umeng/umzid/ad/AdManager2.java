/*
 * Coordinates ad display for book chapters and app screens through one shared instance. Each ad
 * type number owns an AdContentList; a show method picks an AdContent from that list, resolves an
 * AdProvider from the content's cp and appKey, and asks the provider to render it. When a list is
 * not ready, the show method calls into loadAdList, which requests the list from AdApi, copies the
 * reply into the shared list object and then calls the matching show method again. Types in
 * enabledAdTypes are first served from a stored list, and the network reply then refreshes and
 * saves it. setContext must run before any show or fetch call, since context is cast to Activity
 * for UI-thread posting and provider setup, and setCurrentActivity supplies the activity that
 * splash ads draw into.
 */
package com.umeng.umzid.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.AdContentList;
import com.evveza.adreader.bean.ad.AdShowTimes;
import com.evveza.adreader.bean.read.ChapterAdsCfg;
import com.evveza.adreader.service.api.AdApi;
import com.evveza.adreader.service.api.base.ApiListener;
import com.evveza.adreader.service.api.base.ApiResponse;
import com.evveza.adreader.util.AppUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reached through getInstance. The lists, map and enabled set are filled there rather than in a
 * constructor, so an instance built any other way has them null.
 */
public class AdManager2 {
    /**
     * Set by setContext and read by every show path. getAdProvider returns null while it is unset,
     * and it is cast to Activity wherever UI work is posted, so it must hold an Activity.
     */
    private volatile Context context = null;
    /**
     * Last activity passed to showPageTurnAd. The type 32 branch of the loader's reply reuses it
     * when it calls showPageTurnAd again.
     */
    private Activity adActivity = null;
    /**
     * Activity that splash ads draw into. While it is null, a type 1 network reply returns before
     * any splash is shown and before the list is saved.
     */
    private Activity currentActivity;
    /**
     * Providers are created lazily by getAdProvider (ToutiaoAdProvider also by initToutiao) and
     * kept for the life of this instance, one per cp key.
     */
    private ToutiaoAdProvider toutiaoProvider = null;
    private GdtSplashAdapter gdtProvider = null;
    private SogouAdProvider sogouProvider = null;
    private EvvezaAdProvider evvezaProvider = null;
    private BaiduAdProvider baiduProvider = null;
    private KuaishouAdProvider kuaishouProvider = null;
    private JingzhuntongAdProvider jingzhuntongProvider = null;
    private AidichuanyinAdProvider aidichuanyinProvider = null;

    /**
     * One list per ad type, created in getInstance with its type number and also stored in
     * adListMap. The show methods use these fields directly while the loader and the generic
     * helpers go through the map, so both must refer to the same object.
     */
    private AdContentList chapterInsertList;
    private AdContentList chapterEndList;
    private AdContentList chapterMultiList;
    private AdContentList multiLevelList;
    private AdContentList nativeList;
    private AdContentList videoList;
    private AdContentList bannerList;
    private AdContentList adFreeList;
    private AdContentList splashList;
    private AdContentList interstitialList;
    private AdContentList feedList;
    private AdContentList rewardList;
    private AdContentList chapterFloatList;
    private AdContentList chapterTopList;
    private AdContentList chapterCoverList;
    private AdContentList cornerList;
    private AdContentList downloadList;
    private AdContentList pageTurnList;
    private AdContentList pageHintList;
    private AdContentList tipList;
    private AdContentList exitList;
    private AdContentList popupList;
    private AdContentList dialogList;
    private AdContentList returnList;
    private AdContentList infoFlowList;
    private AdContentList chapterBottomList;

    /**
     * Type number to list. It holds 26 entries after getInstance and grows when showRewardVideoAd
     * meets an unseen type. The loader drops any network reply whose type has no entry here.
     */
    private Map<Integer, AdContentList> adListMap;
    // Ad types whose lists are cached locally and shown from the cache before the network answers
    private Set<Integer> enabledAdTypes;


    // Retries the splash ad when the previous attempt has not loaded within its timeout
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that runs the
        // constructor, so the first getInstance call must happen on a thread that has one, such as
        // the main thread.
        @Override
        public void handleMessage(Message msg) {
            // Code 255 is posted only by showSplashAd. The retry passes the pending content as
            // header, so it never schedules another message, and a splash gets at most one retry
            // per original request.
            if (msg.what == 255) {
                try {
                    PendingAd pendingAd = (PendingAd) msg.obj;
                    // isAdLoaded is checked again when the message arrives, so a splash that
                    // finished loading during the delay is left alone.
                    if (!AdManager.getInstance().isAdLoaded(pendingAd.adContent)) {
                        showSplashAd(pendingAd.adContent, pendingAd.group, pendingAd.view, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Requests a single AdContent for adType and, on the UI thread of the context activity, routes
     * it by its site id. Site id 1 goes to showSplashAd, 2 to showVideoAd, 14 to showAdFreeVideo
     * and 17 to showProviderAd. Ids 7 and 13 go to AdManager.showAd with the group, and 8, 11 and
     * 12 go to it with no group. Other site ids, non-zero codes and onFailure are ignored without
     * any callback.
     */
    private void fetchAd(final int adType, final ViewGroup group) {
        AdApi.instance().getAdContent(context, adType, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                try {
                    if (response.getCode() == 0) {
                        AdContent content = AppUtils.convertObject(response.getData(), AdContent.class);
                        if (content == null) {
                            return;
                        }
                        // Types above 0xFF0000 carry the native error flag
                        if (adType > 0xFF0000) {
                            // For example, fetchProviderAd(group, true) sends 0xFF0011, which is
                            // above 0xFF0000, so the content is flagged; a plain 17 is not.
                            content.setNativeErrorFlag(true);
                        } else {
                            content.setNativeErrorFlag(false);
                        }
                        ((Activity) context).runOnUiThread(() -> {
                            try {
                                // The branches test the site id of the returned content, not the
                                // requested adType, so one fetch type can lead to different show
                                // paths depending on the reply.
                                if (content.getSiteId() == 1) {
                                    showSplashAd(content, group, null, false);
                                } else if (content.getSiteId() == 2) {
                                    showVideoAd(content, group);
                                } else if (content.getSiteId() == 14) {
                                    showAdFreeVideo(content, true, false);
                                } else if (content.getSiteId() == 13) {
                                    AdManager.getInstance().showAd(content, group, null);
                                } else if (content.getSiteId() == 12) {
                                    AdManager.getInstance().showAd(content, null, null);
                                } else if (content.getSiteId() == 8) {
                                    AdManager.getInstance().showAd(content, null, null);
                                } else if (content.getSiteId() == 11) {
                                    AdManager.getInstance().showAd(content, null, null);
                                } else if (content.getSiteId() == 7) {
                                    AdManager.getInstance().showAd(content, group, null);
                                } else if (content.getSiteId() == 17) {
                                    showProviderAd(content, group);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }


    /**
     * Shorthand for loadAdInternal with no multi-level group and empty request id, type and ext
     * strings. Show methods whose list is not ready call it.
     */
    private void fallbackAd(int adType, ViewGroup group, View view, int bookId, int chapterId, boolean useCache, ChapterAdsCfg adsCfg, boolean showOnly, boolean checkRepeat) {
        loadAdInternal(adType, group, null, view, bookId, chapterId, useCache, adsCfg, "", "", "", showOnly, checkRepeat);
    }

    /**
     * Same as loadAdList without a fail callback, so failures for types 41, 42 and 46 reached this
     * way report nothing to the caller.
     */
    private void loadAdInternal(int adType, ViewGroup group, ViewGroup multiGroup, View view, int bookId, int chapterId, boolean useCache, ChapterAdsCfg adsCfg, String requestId, String type, String ext, boolean showOnly, boolean checkRepeat) {
        loadAdList(adType, group, multiGroup, view, bookId, chapterId, useCache, adsCfg, requestId, type, ext, showOnly, checkRepeat, null);
    }

    /**
     * Loads the list for adType in two stages. First, for cached types, a stored list is copied
     * into the shared list object and shown at once. Then the network list overwrites the same
     * object and drives the show method for the type. The fields copied in both stages must stay
     * in step, because the show methods read mode, thresholds, times, position and dislike
     * settings from the shared object.
     */
    private void loadAdList(int adType, ViewGroup group, ViewGroup multiGroup, View view, int bookId, int chapterId, boolean useCache, ChapterAdsCfg adsCfg, String requestId, String type, String ext, boolean showOnly, boolean checkRepeat, AdFailCallback adFailCallback) {
        boolean hasCache = false;
        // Only types in enabledAdTypes (1, 11, 14 and 42 at start) consult a stored list. Type 42
        // reads it from MultiLevelAdManager and the others through bv.getAdContentList.
        if (enabledAdTypes.contains(adType)) {
            AdContentList adContentList;
            if (adType == 42) {
                adContentList = MultiLevelAdManager.getInstance().getAdContentList(adType);
            } else {
                adContentList = bv.getAdContentList(context, adType);
            }
            if (adContentList != null) {
                AdContentList localAdContentList = adListMap.get(adType);
                if (localAdContentList != null) {
                    localAdContentList.setAdContentList(adContentList.getAdContentList());
                    localAdContentList.setDefaultAdContentList(adContentList.getDefaultAdContentList());
                    // The book and chapter of this request are passed to set along with true. The
                    // chapter insert, end and multi methods later compare getBookId and
                    // getChapterId with their own arguments.
                    localAdContentList.set(bookId, chapterId, true);
                    localAdContentList.setMode(adContentList.getMode());
                    localAdContentList.setFailThreshold(adContentList.getFailThreshold());
                    localAdContentList.setFailExpires(adContentList.getFailExpires());
                    localAdContentList.setRetryCount(adContentList.getRetryCount());
                    localAdContentList.setDisplayFlag(adContentList.getDisplayFlag());
                    localAdContentList.setEnableMatNotify(adContentList.getEnableMatNotify());
                    localAdContentList.setWay(adContentList.getWay());
                    localAdContentList.setTimes(adContentList.getTimes());
                    localAdContentList.setFirstShowPage(adContentList.getFirstShowPage());
                    localAdContentList.setIsMultiLevel(adContentList.getIsMultiLevel());
                    localAdContentList.setAdPosition(adContentList.getAdPosition());
                    localAdContentList.setShowDislike(adContentList.getShowDislike());
                    localAdContentList.setDislikeTime(adContentList.getDislikeTime());
                    // Marks that the stored list was already shown, so the network reply below
                    // does not show types 1, 11, 14 and 42 a second time.
                    hasCache = true;
                    // Only types 1, 14, 42 and 11 have a show at this stage, matching the seeded
                    // enabledAdTypes. Any other type added to that set would be refreshed here but
                    // not shown until the reply arrives.
                    if (adType == 1) {
                        showSplashAd(null, group, view, false);
                    } else if (adType == 14) {
                        showAdFreeVideo(null, showOnly, checkRepeat);
                    } else if (adType == 42) {
                        showMultiLevelAd(group, multiGroup, bookId, chapterId, useCache, adsCfg, null, null, adFailCallback);
                    } else if (adType == 11) {
                        showBannerAd(null, group);
                    }
                }
            }
        }
        // Copied into a final local because the anonymous listener can only capture effectively
        // final variables.
        final boolean _hasCache = hasCache;
        // The request carries bookId and chapterId. The reply is handled on whatever thread AdApi
        // calls back on; several show methods then post their provider call to the UI thread
        // themselves.
        AdApi.instance().getAdContentList(context, adType, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                try {
                    if (response.getCode() == 0) {
                        AdContentList adContentList = AppUtils.convertObject(response.getData(), AdContentList.class);
                        // An unparsable or empty reply clears the stored state. For type 42 it
                        // removes the list from MultiLevelAdManager and reports failure. For other
                        // cached types it also takes the type out of enabledAdTypes, so later
                        // loads skip the stored-list stage for the life of this instance.
                        // Non-cached types 41 and 46 only report failure.
                        if (adContentList == null) {
                            if (enabledAdTypes.contains(adType)) {
                                if (adType == 42) {
                                    MultiLevelAdManager.getInstance().removeAdContentList(adType);
                                    if (adFailCallback != null) {
                                        adFailCallback.onFail();
                                    }
                                } else {
                                    enabledAdTypes.remove(adType);
                                    bv.removeAdContentList(adType);
                                }
                            } else {
                                if (adType == 41 || adType == 46) {
                                    if (adFailCallback != null) {
                                        adFailCallback.onFail();
                                    }
                                }
                            }
                            return;
                        }
                        AdContentList localAdContentList = adListMap.get(adType);
                        // Without a map entry there is no shared list to fill, so the reply is
                        // dropped. showRewardVideoAd adds an entry before loading so that its
                        // types reach the dispatch below.
                        if (localAdContentList == null) {
                            return;
                        }
                        localAdContentList.setAdContentList(adContentList.getAdContentList());
                        localAdContentList.setDefaultAdContentList(adContentList.getDefaultAdContentList());
                        localAdContentList.set(bookId, chapterId, true);
                        localAdContentList.setMode(adContentList.getMode());
                        localAdContentList.setFailThreshold(adContentList.getFailThreshold());
                        localAdContentList.setFailExpires(adContentList.getFailExpires());
                        localAdContentList.setRetryCount(adContentList.getRetryCount());
                        localAdContentList.setDisplayFlag(adContentList.getDisplayFlag());
                        localAdContentList.setEnableMatNotify(adContentList.getEnableMatNotify());
                        localAdContentList.setWay(adContentList.getWay());
                        localAdContentList.setTimes(adContentList.getTimes());
                        localAdContentList.setFirstShowPage(adContentList.getFirstShowPage());
                        localAdContentList.setIsMultiLevel(adContentList.getIsMultiLevel());
                        localAdContentList.setAdPosition(adContentList.getAdPosition());
                        localAdContentList.setShowDislike(adContentList.getShowDislike());
                        localAdContentList.setDislikeTime(adContentList.getDislikeTime());
                        // Dispatches by type back into the matching show method, which now reads
                        // the refreshed list. Types 1, 11, 14 and 42 are shown only when the
                        // stored-list stage showed nothing.
                        if (adType == 5) {
                            showChapterEndAd(group, bookId, chapterId, useCache, adsCfg, null);
                        } else if (adType == 15) {
                            showChapterMultiAd(group, multiGroup, bookId, chapterId, useCache, adsCfg, null, null);
                        } else if (adType == 42) {
                            if (!_hasCache) {
                                showMultiLevelAd(group, multiGroup, bookId, chapterId, useCache, adsCfg, null, null, adFailCallback);
                            }
                        } else if (adType == 3) {
                            showChapterInsertAd(group, bookId, chapterId, useCache, adsCfg, null);
                        } else if (adType == 1) {
                            // Returning here also skips the save step below, so a fresh type 1
                            // list is not stored while no current activity is set.
                            if (currentActivity == null) {
                                return;
                            }
                            if (!_hasCache) {
                                showSplashAd(null, group, view, false);
                            }
                        } else if (adType == 2) {
                            showVideoAd(null, group);
                        } else if (adType == 11) {
                            if (!_hasCache) {
                                showBannerAd(null, group);
                            }
                        } else if (adType == 14) {
                            if (!_hasCache) {
                                showAdFreeVideo(null, showOnly, checkRepeat);
                            }
                        } else if (adType == 26) {
                            showChapterFloatAd(requestId, null, group);
                        } else if (adType == 27) {
                            showChapterTopAd(requestId, null, group);
                        } else if (adType == 33) {
                            showPageHintAd(requestId, null, group);
                        } else if (adType == 34) {
                            showTipAd(requestId, null, group);
                        } else if (adType == 28) {
                            showChapterCoverAd(requestId, null, checkRepeat, adFailCallback);
                        } else if (adType == 31) {
                            showCornerAd(null, group, 31);
                        } else if (adType == 7) {
                            showDownloadAd(null, group);
                        } else if (adType == 32) {
                            // Uses the activity saved by the earlier showPageTurnAd call that
                            // triggered this load.
                            showPageTurnAd(adActivity, null);
                        } else if (adType == 38) {
                            showExitAd(null, group);
                        } else if (adType == 40) {
                            showPopupAd(null, group);
                        } else if (adType == 39) {
                            showDialogAd(null, group);
                        } else if (adType == 41) {
                            showReturnAd(null, group, adFailCallback);
                        } else if (adType == 46) {
                            showChapterBottomAd(null, group, adFailCallback);
                        } else if (adType == 43) {
                            showInfoFlowAd(null, group);
                        } else {
                            // Every type without its own branch, including 18, 19, 20 and 22 from
                            // getInstance, is shown as a reward video. requestId and type are
                            // passed on as the sdkAppId and sdkAdId parameters.
                            showRewardVideoAd(adType, null, requestId, type, bookId, chapterId, ext);
                        }
                        // The save runs after the show call inside the same try block, so an
                        // exception thrown while showing also skips saving the list.
                        if (enabledAdTypes.contains(adType)) {
                            if (adType == 42) {
                                MultiLevelAdManager.getInstance().saveAdContentList(adType, localAdContentList);
                            } else {
                                bv.saveAdContentList(context, adType, localAdContentList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Network failure reaches the caller only for type 42. Types 41 and 46 call their
                // callback only when the reply is empty.
                if (adType == 42) {
                    if (adFailCallback != null) {
                        adFailCallback.onFail();
                    }
                }
            }
        }, bookId, chapterId);
    }

    /**
     * Returns the display limit held by the type's list, or 0 when the type has no list.
     * canShowAdFreeAd treats 0 as no limit.
     */
    private int getAdTimes(int adType) {
        AdContentList localAdContentList = adListMap.get(adType);
        if (localAdContentList != null) {
            return localAdContentList.getTimes();
        }
        return 0;
    }

    /**
     * Builds the instance once under a class lock, creates one AdContentList per type number, maps
     * each number to its list and seeds enabledAdTypes. After release sets instance to null, the
     * next call builds a new instance with empty lists and no providers.
     */
    public static AdManager2 getInstance() {
        if (instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null) {
                    instance = new AdManager2();
                    instance.chapterInsertList = new AdContentList(3);
                    instance.chapterEndList = new AdContentList(5);
                    instance.chapterMultiList = new AdContentList(15);
                    instance.multiLevelList = new AdContentList(42);
                    // Type 1 is held in the field named nativeList, which is the list showSplashAd
                    // reads. Type 18 has its own list in splashList.
                    instance.nativeList = new AdContentList(1);
                    instance.videoList = new AdContentList(2);
                    instance.bannerList = new AdContentList(11);
                    instance.adFreeList = new AdContentList(14);
                    instance.splashList = new AdContentList(18);
                    instance.interstitialList = new AdContentList(19);
                    instance.feedList = new AdContentList(20);
                    instance.rewardList = new AdContentList(22);
                    instance.chapterFloatList = new AdContentList(26);
                    instance.chapterTopList = new AdContentList(27);
                    instance.chapterCoverList = new AdContentList(28);
                    instance.cornerList = new AdContentList(31);
                    instance.downloadList = new AdContentList(7);
                    instance.pageTurnList = new AdContentList(32);
                    instance.pageHintList = new AdContentList(33);
                    instance.tipList = new AdContentList(34);
                    instance.exitList = new AdContentList(38);
                    instance.popupList = new AdContentList(40);
                    instance.dialogList = new AdContentList(39);
                    instance.returnList = new AdContentList(41);
                    instance.infoFlowList = new AdContentList(43);
                    instance.chapterBottomList = new AdContentList(46);
                    Map<Integer, AdContentList> map = new HashMap<>();
                    map.put(3, instance.chapterInsertList);
                    map.put(5, instance.chapterEndList);
                    map.put(15, instance.chapterMultiList);
                    map.put(42, instance.multiLevelList);
                    map.put(1, instance.nativeList);
                    map.put(2, instance.videoList);
                    map.put(11, instance.bannerList);
                    map.put(14, instance.adFreeList);
                    map.put(18, instance.splashList);
                    map.put(19, instance.interstitialList);
                    map.put(20, instance.feedList);
                    map.put(22, instance.rewardList);
                    map.put(26, instance.chapterFloatList);
                    map.put(27, instance.chapterTopList);
                    map.put(28, instance.chapterCoverList);
                    map.put(31, instance.cornerList);
                    map.put(7, instance.downloadList);
                    map.put(32, instance.pageTurnList);
                    map.put(33, instance.pageHintList);
                    map.put(34, instance.tipList);
                    map.put(38, instance.exitList);
                    map.put(40, instance.popupList);
                    map.put(39, instance.dialogList);
                    map.put(41, instance.returnList);
                    map.put(43, instance.infoFlowList);
                    map.put(46, instance.chapterBottomList);

                    instance.adListMap = map;
                    // Seeds the types that use the stored-list stage in loadAdList. The set
                    // shrinks when a reply for type 1, 11 or 14 comes back empty.
                    instance.enabledAdTypes = new HashSet<>();
                    instance.enabledAdTypes.add(1);
                    instance.enabledAdTypes.add(11);
                    instance.enabledAdTypes.add(14);
                    instance.enabledAdTypes.add(42);
                }
            }
        }
        return instance;
    }

    /**
     * Maps a cp key to its provider and returns null for an unknown key or before setContext. Each
     * provider is created and initialised once, with the application context, the current activity
     * and the appKey of the first content that needed it; later calls ignore appKey. Every call
     * passes the current context to updateActivity, so a provider made under an earlier activity
     * follows the newest one. Synchronized so that two threads cannot create the same provider
     * twice.
     */
    private synchronized AdProvider getAdProvider(String cp, String appKey) {
        if (context == null) {
            return null;
        }
        if ("toutiao".equals(cp)) {
            if (toutiaoProvider == null) {
                toutiaoProvider = new ToutiaoAdProvider();
                toutiaoProvider.init(context.getApplicationContext(), (Activity) context, appKey);
            }
            toutiaoProvider.updateActivity((Activity) context);
            return toutiaoProvider;
        } else if ("guangdiantong".equals(cp)) {
            if (gdtProvider == null) {
                gdtProvider = new GdtSplashAdapter();
                gdtProvider.init(context.getApplicationContext(), (Activity) context, appKey);
            }
            gdtProvider.updateActivity((Activity) context);
            return gdtProvider;
        } else if ("sogou".equals(cp)) {
            if (sogouProvider == null) {
                sogouProvider = new SogouAdProvider();
                sogouProvider.init(context.getApplicationContext(), (Activity) context, appKey);
            }
            sogouProvider.updateActivity((Activity) context);
            return sogouProvider;
        } else if ("evveza".equals(cp)) {
            if (evvezaProvider == null) {
                evvezaProvider = new EvvezaAdProvider();
                evvezaProvider.init(context.getApplicationContext(), (Activity) context, appKey);
            }
            evvezaProvider.updateActivity((Activity) context);
            return evvezaProvider;
        } else if ("baidu".equals(cp)) {
            if (baiduProvider == null) {
                baiduProvider = new BaiduAdProvider();
                baiduProvider.init(context.getApplicationContext(), (Activity) context, appKey);
            }
            baiduProvider.updateActivity((Activity) context);
            return baiduProvider;
        } else if ("kuaishou".equals(cp)) {
            if (kuaishouProvider == null) {
                kuaishouProvider = new KuaishouAdProvider();
                kuaishouProvider.init(context.getApplicationContext(), (Activity) context, appKey);
            }
            kuaishouProvider.updateActivity((Activity) context);
            return kuaishouProvider;
        } else if ("jingzhuntong".equals(cp)) {
            if (jingzhuntongProvider == null) {
                jingzhuntongProvider = new JingzhuntongAdProvider();
                jingzhuntongProvider.init(context.getApplicationContext(), (Activity) context, appKey);
            }
            jingzhuntongProvider.updateActivity((Activity) context);
            return jingzhuntongProvider;
        } else if ("aidichuanyin".equals(cp)) {
            if (aidichuanyinProvider == null) {
                aidichuanyinProvider = new AidichuanyinAdProvider();
                aidichuanyinProvider.init(context.getApplicationContext(), (Activity) context, appKey);
            }
            aidichuanyinProvider.updateActivity((Activity) context);
            return aidichuanyinProvider;
        }
        return null;
    }

    /**
     * Creates a list for an unseen type so the loader's reply has an object to fill. If the list
     * is not ready, it loads with showOnly set to true and returns, and the loader's default
     * branch calls back here. Otherwise it picks content by header and sdkAppId, stamps the book
     * and chapter on it, and posts a reward video with the given sdkAdId and ext.
     */
    public void showRewardVideoAd(int adType, AdContent header, String sdkAppId, String sdkAdId, int bookId, int chapterId, String ext) {
        AdContentList adList = adListMap.get(adType);
        if (adList == null) {
            adList = new AdContentList(adType);
            adListMap.put(adType, adList);
        }
        if (!adList.isStatus()) {
            loadAdInternal(adType, null, null, null, bookId, chapterId, false, null, sdkAppId, sdkAdId, ext, true, false);
            return;
        }

        AdContent content = adList.getAdContent(header, sdkAppId);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.setBookId(bookId);
        content.setChapterId(chapterId);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showRewardVideo(content, null, sdkAdId, 1, ext, true));
    }

    /**
     * The list is looked up by the content's site id, so load results land on the list whose type
     * number equals that id. A site id with no list is ignored.
     */
    public void onAdLoadError(AdContent content) {
        AdContentList adList = adListMap.get(content.getSiteId());
        if (adList == null) {
            return;
        }
        adList.loadError(content);
    }

    public void onAdLoadSuccess(AdContent content) {
        AdContentList adList = adListMap.get(content.getSiteId());
        if (adList == null) {
            return;
        }
        adList.loadSuccess(content);
    }

    /**
     * Steps repeated by the single-list show methods below: an unready list triggers a load and
     * returns, and a null pick ends silently. The picked content is flagged when a header was
     * given and gets a fresh request id. The provider call is then posted to the UI thread of the
     * context activity.
     */
    public void showVideoAd(AdContent header, ViewGroup group) {
        if (!videoList.isStatus()) {
            fallbackAd(2, group, null, 0, 0, false, null, false, false);
            return;
        }

        AdContent content = videoList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showVideoAd(content, group));
    }

    /**
     * Type 11 is a cached type, so the fallback load may show a stored banner before the network
     * answers.
     */
    public void showBannerAd(AdContent header, ViewGroup group) {
        if (!bannerList.isStatus()) {
            fallbackAd(11, group, null, 0, 0, false, null, false, false);
            return;
        }
        AdContent content = bannerList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showBannerAd(content, group));
    }

    /**
     * Fetches type 13 with the given group. The content is routed by its site id in fetchAd.
     */
    public void fetchAdForGroup(ViewGroup group) {
        fetchAd(13, group);
    }

    /**
     * Type 7. Content whose appKey starts with http skips the provider lookup and goes to
     * AdManager.showAd from the caller's thread, not the UI thread.
     */
    public void showDownloadAd(AdContent header, ViewGroup group) {
        if (!downloadList.isStatus()) {
            fallbackAd(7, group, null, 0, 0, false, null, false, false);
            return;
        }
        AdContent content = downloadList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        if (content.getAppKey().startsWith("http")) {
            AdManager.getInstance().showAd(content, group, null);
            return;
        }
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showDownloadAd(content, group));
    }

    /**
     * Type 43, following the same steps as showVideoAd.
     */
    public void showInfoFlowAd(AdContent header, ViewGroup group) {
        if (!infoFlowList.isStatus()) {
            fallbackAd(43, group, null, 0, 0, false, null, false, false);
            return;
        }
        AdContent content = infoFlowList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showInfoFlowAd(content, group));
    }

    /**
     * Type 38, following the same steps as showVideoAd.
     */
    public void showExitAd(AdContent header, ViewGroup group) {
        if (!exitList.isStatus()) {
            fallbackAd(38, group, null, 0, 0, false, null, false, false);
            return;
        }

        AdContent content = exitList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showExitAd(content, group));
    }

    /**
     * Type 39, following the same steps as showVideoAd.
     */
    public void showDialogAd(AdContent header, ViewGroup group) {
        if (!dialogList.isStatus()) {
            fallbackAd(39, group, null, 0, 0, false, null, false, false);
            return;
        }

        AdContent content = dialogList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showDialogAd(content, group));
    }

    /**
     * Type 40, following the same steps as showVideoAd.
     */
    public void showPopupAd(AdContent header, ViewGroup group) {
        if (!popupList.isStatus()) {
            fallbackAd(40, group, null, 0, 0, false, null, false, false);
            return;
        }

        AdContent content = popupList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showPopupAd(content, group));
    }

    /**
     * Does nothing while isAdInCooldown is true, and a different book resets the list first. An
     * unready list reloads only when the chapter differs from the one last loaded; for the same
     * chapter it falls through to showAd, which may still refuse. The provider is called directly
     * on the caller's thread.
     */
    public void showChapterInsertAd(final ViewGroup group, final int bookId, final int chapterId, boolean useCache, ChapterAdsCfg adsCfg, AdContent header) {
        if (isAdInCooldown()) {
            return;
        }
        if (chapterInsertList.getBookId() != bookId) {
            resetAdList(3);
        }
        if (!chapterInsertList.isStatus() && chapterId != chapterInsertList.getChapterId()) {
            loadAdInternal(3, group, null, null, bookId, chapterId, useCache, adsCfg, "", "", "", false, false);
            return;
        }

        // For bookId 100 and chapterId 105 the index passed to showAd is 5.
        int index = chapterId - bookId;
        if (!chapterInsertList.showAd(useCache, index, adsCfg)) {
            return;
        }
        AdContent content = chapterInsertList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setBookId(bookId);
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        provider.showChapterInsertAd(content, group);
    }

    /**
     * Only type 31 is checked for readiness and loaded. Any other adType picks straight from
     * downloadList with no readiness check. Both render through the provider's showDownloadAd.
     */
    public void showCornerAd(AdContent header, ViewGroup group, int adType) {
        if (adType == 31 && !cornerList.isStatus()) {
            fallbackAd(adType, group, null, 0, 0, false, null, false, false);
            return;
        }
        AdContent content = null;
        if (adType == 31) {
            content = cornerList.getAdContent(header);
        } else {
            content = downloadList.getAdContent(header);
        }
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);

        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        AdContent finalContent = content;
        ((Activity) context).runOnUiThread(() -> provider.showDownloadAd(finalContent, group));
    }

    /**
     * When the list is not ready, it loads type 28 with showOnly set to true and the fail
     * callback, and the reply calls back here with checkRepeat unchanged. With checkRepeat set, a
     * ready list goes to AdManager.preloadAds instead of being shown. An empty pick reports
     * failure; a missing provider does not.
     */
    public void showChapterCoverAd(final String sdkAdId, AdContent header, boolean checkRepeat, AdFailCallback fail) {
        if (!chapterCoverList.isStatus()) {
            loadAdList(28, null, null, null, 0, 0, false, null, sdkAdId, "", "", true, checkRepeat, fail);
            return;
        }
        if (checkRepeat) {
            AdManager.getInstance().preloadAds(chapterCoverList);
            return;
        }
        AdContent content = chapterCoverList.getAdContent(header, sdkAdId);
        if (content == null) {
            if (fail != null) {
                fail.onFail();
            }
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showChapterCoverAd(content, null));
    }

    /**
     * Delegates to the ad-free list's own action state check.
     */
    public boolean checkAdFreeActionState() {
        return adFreeList.checkActionAdContentState();
    }

    /**
     * Type 27. The content is picked using both header and sdkAdId.
     */
    public void showChapterTopAd(final String sdkAdId, AdContent header, ViewGroup group) {
        if (!chapterTopList.isStatus()) {
            loadAdInternal(27, group, null, null, 0, 0, false, null, sdkAdId, "", "", false, false);
            return;
        }

        AdContent content = chapterTopList.getAdContent(header, sdkAdId);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showChapterTopAd(content, group));
    }

    /**
     * A limit of 0 means no limit. With a limit of 3, a shown count of 2 allows another show and a
     * count of 3 does not. The count comes from bv.getAdShowTimes for type 14.
     */
    public boolean canShowAdFreeAd() {
        int times = getAdTimes(14);
        AdShowTimes adShowTimes = bv.getAdShowTimes(context, 14);
        return times == 0 || adShowTimes.getTimes() < times;
    }

    /**
     * Type 34. It renders through the provider's showChapterTopAd, the same call used for type 27.
     */
    public void showTipAd(final String sdkAdId, AdContent header, ViewGroup group) {
        if (!tipList.isStatus()) {
            loadAdInternal(34, group, null, null, 0, 0, false, null, sdkAdId, "", "", false, false);
            return;
        }

        AdContent content = tipList.getAdContent(header, sdkAdId);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showChapterTopAd(content, group));
    }

    /**
     * True only when the type has a list, that list is ready and it enables mat notify; unknown
     * types give false.
     */
    public boolean isMatNotifyEnabled(int adType) {
        AdContentList adContentList = adListMap.get(adType);
        return adContentList != null && adContentList.isStatus() && adContentList.isEnableMatNotify();
    }

    /**
     * Type 33. The content is picked using header and sdkAdId.
     */
    public void showPageHintAd(final String sdkAdId, AdContent header, ViewGroup group) {
        if (!pageHintList.isStatus()) {
            loadAdInternal(33, group, null, null, 0, 0, false, null, sdkAdId, "", "", false, false);
            return;
        }

        AdContent content = pageHintList.getAdContent(header, sdkAdId);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showPageHintAd(content, group));
    }

    /**
     * Type 26. It renders through the provider's showPageHintAd, the same call used for type 33.
     */
    public void showChapterFloatAd(final String sdkAdId, AdContent header, ViewGroup group) {
        if (!chapterFloatList.isStatus()) {
            loadAdInternal(26, group, null, null, 0, 0, false, null, sdkAdId, "", "", false, false);
            return;
        }

        AdContent content = chapterFloatList.getAdContent(header, sdkAdId);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showPageHintAd(content, group));
    }

    /**
     * Stores the activity first so that the loader's type 32 reply can call back with it. The
     * provider call is posted to that activity rather than to context.
     */
    public void showPageTurnAd(Activity activity, AdContent header) {
        adActivity = activity;
        if (!pageTurnList.isStatus()) {
            fallbackAd(32, null, null, 0, 0, false, null, false, false);
            return;
        }
        AdContent content = pageTurnList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        adActivity.runOnUiThread(() -> provider.showPageTurnAd(adActivity, content));
    }

    /**
     * Type 46. It loads through loadAdList so the fail callback travels with the request. It
     * reports failure on an empty pick but not on a missing provider.
     */
    public void showChapterBottomAd(AdContent header, ViewGroup group, AdFailCallback fail) {
        if (!chapterBottomList.isStatus()) {
            loadAdList(46, group, null, null, 0, 0, false, null, "", "", "", false, false, fail);
            return;
        }

        AdContent content = chapterBottomList.getAdContent(header);
        if (content == null) {
            if (fail != null) {
                fail.onFail();
            }
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showChapterBottomAd(content, group));
    }

    /**
     * Same gating as showChapterInsertAd, but it loads through fallbackAd with the book, chapter,
     * useCache and adsCfg. It also copies the list's dislike settings onto the content before the
     * provider is called on the caller's thread.
     */
    public void showChapterEndAd(final ViewGroup group, final int bookId, final int chapterId, final boolean useCache, ChapterAdsCfg adsCfg, AdContent header) {
        if (isAdInCooldown()) {
            return;
        }
        if (chapterEndList.getBookId() != bookId) {
            resetAdList(5);
        }
        if (!chapterEndList.isStatus() && chapterId != chapterEndList.getChapterId()) {
            fallbackAd(5, group, null, bookId, chapterId, useCache, adsCfg, false, false);
            return;
        }

        int index = chapterId - bookId;
        if (!chapterEndList.showAd(useCache, index, adsCfg)) {
            return;
        }
        AdContent content = chapterEndList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setBookId(bookId);
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        content.showDislike = chapterEndList.getShowDislike();
        content.dislikeTime = chapterEndList.getDislikeTime();
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        provider.showChapterEndAd(content, group);
    }

    /**
     * The list's content time is divided by 60 with integer division: 90 gives 1 and 1200 gives
     * 20. A result of 0, such as from 45, or a missing list falls back to 20.
     */
    public int getAdFreeMinutes() {
        AdContentList adContentList = adListMap.get(14);
        if (adContentList != null) {
            int minutes = adContentList.getAdContentTime() / 60;
            if (minutes > 0) {
                return minutes;
            }
        }
        return 20;
    }

    /**
     * Unlike the chapter methods, it has no book reset or chapter check, so an unready list always
     * triggers a load with the fail callback. Cooldown and an empty pick report failure, but a
     * missing provider does not. Every path returns false. Ad position and dislike settings are
     * copied onto the content, and the provider is called directly.
     */
    public boolean showMultiLevelAd(final ViewGroup group, final ViewGroup multiGroup, final int bookId, final int chapterId, final boolean useCache, final ChapterAdsCfg adsCfg, AdContent header, AdEcpmLevel level, AdFailCallback fail) {
        if (isAdInCooldown()) {
            if (fail != null) {
                fail.onFail();
            }
            return false;
        }
        if (!multiLevelList.isStatus()) {
            loadAdList(42, group, multiGroup, null, bookId, chapterId, useCache, adsCfg, "", "", "", false, false, fail);
            return false;
        }
        AdContent content = multiLevelList.getAdContent(header);
        if (content == null) {
            if (fail != null) {
                fail.onFail();
            }
            return false;
        }
        content.setBookId(bookId);
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        content.adPosition = multiLevelList.getAdPosition();
        content.showDislike = multiLevelList.getShowDislike();
        content.dislikeTime = multiLevelList.getDislikeTime();
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return false;
        }
        provider.showChapterMultiAd(content, group);
        return false;
    }

    /**
     * Same gating as showChapterInsertAd. It returns true only when the list is multi-level and a
     * caller level is given, and either the pick is empty or the caller's level is at least the
     * pick's level. In every other case it returns false, whether or not an ad was shown.
     */
    public boolean showChapterMultiAd(final ViewGroup group, final ViewGroup multiGroup, final int bookId, final int chapterId, boolean useCache, ChapterAdsCfg adsCfg, AdContent header, AdEcpmLevel level) {
        if (isAdInCooldown()) {
            return false;
        }
        if (chapterMultiList.getBookId() != bookId) {
            resetAdList(15);
        }
        if (!chapterMultiList.isStatus() && chapterId != chapterMultiList.getChapterId()) {
            loadAdInternal(15, group, multiGroup, null, bookId, chapterId, useCache, adsCfg, "", "", "", false, false);
            return false;
        }
        int index = chapterId - bookId;
        if (!chapterMultiList.showAd(useCache, index, adsCfg)) {
            return false;
        }
        AdContent content = chapterMultiList.getAdContent(header);
        if (content == null) {
            return chapterMultiList.isSiteMultiLevel() && (level != null);
        }
        // A shown ad with an equal or higher ecpm level keeps its place
        if (chapterMultiList.isSiteMultiLevel() && (level != null)) {
            // With a caller level of 3 and a content level of 2, the content is passed to
            // resetAdContentPos with an empty string and nothing new is shown. With a content
            // level of 4, the content is shown.
            if (level.getEcpmLevel() >= content.getEcpmLevel()) {
                chapterMultiList.resetAdContentPos(content, "");
                return true;
            }
        }
        content.setBookId(bookId);
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        content.adPosition = chapterMultiList.getAdPosition();
        content.showDislike = chapterMultiList.getShowDislike();
        content.dislikeTime = chapterMultiList.getDislikeTime();

        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return false;
        }
        provider.showChapterMultiAd(content, group);
        return false;
    }

    /**
     * Read from the type 43 list and reflects whatever its last load stored there.
     */
    public int getFirstShowPage() {
        return infoFlowList.getFirstShowPage();
    }

    /**
     * With checkRepeat set, it stops after the readiness check, so such a call can trigger a load
     * but never a show. The show count limit is enforced through canShowAdFreeAd. The reward video
     * is requested with a fixed label, 20 and an empty JSON object as ext.
     */
    public void showAdFreeVideo(AdContent header, boolean showOnly, boolean checkRepeat) {
        if (!adFreeList.isStatus()) {
            fallbackAd(14, null, null, 0, 0, false, null, showOnly, checkRepeat);
            return;
        }
        if (checkRepeat || !canShowAdFreeAd()) {
            return;
        }
        AdContent content = adFreeList.getAdContent(header);
        if (content == null) {
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showRewardVideo(content, null, "免广告", 20, "{}", showOnly));

    }

    /**
     * Reads the type 1 list and randomises its pick position before choosing. A pick made without
     * a header is registered with AdManager as the pending splash and, if it has not loaded by
     * then, is retried once through the handler after the load timeout.
     */
    public void showSplashAd(AdContent header, ViewGroup group, View view, boolean isLocalCache) {
        if (!nativeList.isStatus()) {
            fallbackAd(1, group, view, 0, 0, false, null, false, false);
            return;
        }
        nativeList.setRandomPos();
        AdContent content = nativeList.getAdContent(header);
        if (content == null) {
            return;
        }
        if (header == null) {
            AdManager.getInstance().setPendingSplashAd(content);
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> {
            // Content whose cp matches the key that getAdProvider maps to GdtSplashAdapter also
            // receives the skip view.
            if ("guangdiantong".equals(content.getCp())) {
                provider.showSplashAdWithSkipView(currentActivity, content, group, view, isLocalCache);
            } else {
                provider.showSplashAd(currentActivity, content, group, isLocalCache);
            }
        });

        // The wait defaults to 3000 ms, and a positive load timeout on the content replaces it;
        // for example, 5000 waits five seconds before the retry check.
        int delayMillis = 3000;
        if (content.getLoadTimeout() > 0) {
            delayMillis = content.getLoadTimeout();
        }
        // This check runs right after the show is posted, so the retry is scheduled unless
        // AdManager already counts the content as loaded. The handler repeats the check when the
        // message arrives.
        if (!AdManager.getInstance().isAdLoaded(content)) {
            if (header == null) {
                Message msg = new Message();
                msg.what = 255;
                msg.obj = new PendingAd(content, group, view);
                handler.sendMessageDelayed(msg, delayMillis);
            }
        }
    }

    /**
     * Fetches type 8 with no group. The content is routed by its site id in fetchAd.
     */
    public void fetchAdWithoutGroup() {
        fetchAd(8, null);
    }

    /**
     * The limit minus the shown count: a limit of 3 with 1 show gives 2. With a limit of 0,
     * meaning no limit, the result is zero or negative, for example -1 after one show.
     */
    public int getRemainingAdFreeTimes() {
        return getAdTimes(14) - bv.getAdShowTimes(context, 14).getTimes();
    }

    /**
     * Sends 0xFF0011 when nativeError is true, which fetchAd flags because it is above 0xFF0000,
     * and 17 otherwise.
     */
    public void fetchProviderAd(ViewGroup group, boolean nativeError) {
        fetchAd(nativeError ? 0xFF0011 : 17, group);
    }

    /**
     * Creates ToutiaoAdProvider once and calls init only when the activity reports a non-empty
     * package name. updateActivity runs on every call, even if init was skipped. getAdProvider
     * reuses a provider made here and never calls init on it again.
     */
    public void initToutiao(Activity activity) {
        if (toutiaoProvider == null) {
            toutiaoProvider = new ToutiaoAdProvider();
            if (!TextUtils.isEmpty(AppUtils.getPackageName(activity))) {
                toutiaoProvider.init(activity.getApplicationContext(), activity, "YOUR_TOUTIAO_APP_ID");
            }
        }
        toutiaoProvider.updateActivity(activity);
    }

    /**
     * Used for site id 17 from fetchAd, which is already on the UI thread, so the provider is
     * called directly. The native error flag set in fetchAd is left as it is.
     */
    private void showProviderAd(AdContent adContent, ViewGroup group) {
        AdProvider adProvider = getAdProvider(adContent.getCp(), adContent.getAppKey());
        if (null == adProvider) {
            return;
        }
        adContent.refreshRequestId(context);
        adProvider.showProviderAd(adContent, group);
    }

    /**
     * Unknown types count as empty.
     */
    public boolean isAdListEmpty(int adType) {
        AdContentList adContentList = adListMap.get(adType);
        if (adContentList != null) {
            return adContentList.isAdListEmpty();
        }
        return true;
    }

    public void showReturnAd(AdContent header, ViewGroup group, AdFailCallback fail) {
        if (!returnList.isStatus()) {
            loadAdList(41, group, null, null, 0, 0, false, null, "", "", "", false, false, fail);
            return;
        }
        AdContent content = returnList.getAdContent(header);
        if (content == null) {
            if (fail != null) {
                fail.onFail();
            }
            return;
        }
        content.setNativeErrorFlag(header != null);
        content.refreshRequestId(context);
        AdProvider provider = getAdProvider(content.getCp(), content.getAppKey());
        if (null == provider) {
            return;
        }
        ((Activity) context).runOnUiThread(() -> provider.showReturnAd(content, group));
    }

    /**
     * True once setContext has stored a context.
     */
    public boolean isInitialized() {
        return context != null;
    }

    /**
     * Releases AdManager and clears the singleton reference. Callers still holding the old
     * instance keep using it, while the next getInstance builds a new one.
     */
    public void release() {
        AdManager.getInstance().release();
        instance = null;
    }

    /**
     * A type with no list is always skipped. Otherwise this returns the inverse of the list's
     * showAd decision for the given cache flag and config.
     */
    public boolean shouldSkipAd(int adType, boolean useCache, int cacheAdsFlag, ChapterAdsCfg chapterAdsCfg) {
        AdContentList adContentList = adListMap.get(adType);
        if (adContentList == null) {
            return true;
        }
        return !adContentList.showAd(useCache, cacheAdsFlag, chapterAdsCfg);
    }

    /**
     * Unknown types are ignored. The chapter show methods call this when the book changes.
     */
    public void resetAdList(int type) {
        AdContentList adContentList = adListMap.get(type);
        if (adContentList == null) {
            return;
        }
        adContentList.reset();
    }

    /**
     * An unready list returns false, so the caller is not told to skip while the chapter end list
     * has not loaded yet.
     */
    public boolean shouldSkipChapterEndAd(boolean useCache, int cacheAdsFlag, ChapterAdsCfg chapterAdsCfg) {
        if (!chapterEndList.isStatus()) {
            return false;
        }
        return !chapterEndList.showAd(useCache, cacheAdsFlag, chapterAdsCfg);
    }

    /**
     * The context is cast to Activity, so passing any other Context throws. It is stored here and
     * in AdManager, ToutiaoAdProvider is created if needed, and the other created providers are
     * re-pointed at the activity. AidichuanyinAdProvider is not listed here and picks up the
     * activity on its next getAdProvider call.
     */
    public void setContext(Context context) {
        this.context = context;
        AdManager.getInstance().setContext(context);
        Activity activity = (Activity) context;
        initToutiao(activity);
        if (gdtProvider != null) {
            gdtProvider.updateActivity(activity);
        }
        if (sogouProvider != null) {
            sogouProvider.updateActivity(activity);
        }
        if (evvezaProvider != null) {
            evvezaProvider.updateActivity(activity);
        }
        if (baiduProvider != null) {
            baiduProvider.updateActivity(activity);
        }
        if (kuaishouProvider != null) {
            kuaishouProvider.updateActivity(activity);
        }
        if (jingzhuntongProvider != null) {
            jingzhuntongProvider.updateActivity(activity);
        }
    }

    /**
     * True while the current time is before the time returned by bv.getRewardVideoViewTime; with
     * no context it is always false. The chapter insert, end and multi methods and the multi-level
     * method return early while it is true.
     */
    public boolean isAdInCooldown() {
        if (context != null) {
            long time = bv.getRewardVideoViewTime(context);
            return System.currentTimeMillis() < time;
        }
        return false;
    }

    /**
     * Must be set before splash ads: showSplashAd hands this activity to the provider, and the
     * loader drops type 1 replies while it is null.
     */
    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }



    /**
     * Volatile so the unlocked null check in getInstance reads the latest reference. release sets
     * it back to null.
     */
    private volatile static AdManager2 instance = null;

    /**
     * Carries the content, group and skip view of a splash attempt through the delayed handler
     * message so the retry can reuse them.
     */
    private static class PendingAd {
        AdContent adContent;
        ViewGroup group;
        View view;

        PendingAd(AdContent adContent, ViewGroup group, View view) {
            this.adContent = adContent;
            this.group = group;
            this.view = view;
        }
    }

}
