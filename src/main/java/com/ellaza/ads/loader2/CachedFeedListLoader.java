/*
 * Loads feed-list native ads through a cache kept per code id and shared by every loader instance.
 * sendRequest reads cache limits from remote config. When the client or the server allows caching,
 * it hands ready cached ads to the listener on the UI thread and skips the network request if
 * enough nodes remain. Otherwise the handler requests ads, and on the "loaded" event handleEvent
 * wraps each live ad in a CachedNativeAdDataInterceptor, caches it and reports the wrapped list.
 * Nodes leave the cache when taken, expired, released, or exposed past the video limit.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.base.thread.ThreadUtils;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.NativeADCallbackInterceptor;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.client.NativeADListener;
import com.ellaza.ads.client.feedlist.FeedListNativeADListener;
import com.ellaza.ads.collection.CacheCollection;
import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.config.ConfigKeys;
import com.ellaza.ads.config.RemoteConfig;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.cache.CacheNode;
import com.ellaza.ads.response.AdResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CachedFeedListLoader extends AdRequest {

    /**
     * Each call builds a fresh loader, so listener and the cache limits start from their defaults;
     * only cacheMap carries state between calls.
     */
    public static boolean loadFeedList(ADLoader loader, AdListeneable listener) {
        return new CachedFeedListLoader(loader).requestAd(listener);
    }

    private CachedFeedListLoader(ADLoader loader) {
        super(loader);
    }

    /**
     * Either flag is enough, the client's support flag or the server's request-cache flag, so
     * false with true still enables caching.
     */
    private static boolean isCacheSupported(ADLoader requestData, AdResponse response) {
        boolean clientSupportCache = requestData.isSupportCache();
        boolean serverRequestCache = response.getResponseData().isRequestCache();
        Logger.debug("FEDLSTNVEADDISCHER", "clientSupportCahce = " + clientSupportCache + " , serverRequestCache = " + serverRequestCache);
        return clientSupportCache || serverRequestCache;
    }

    /**
     * Static, so all loader instances share one collection per code id; the shown code only adds
     * keys.
     */
    private static LinkedHashMap<String, CacheCollection> cacheMap = new LinkedHashMap<>();
    // 服务端request count，
    private int requestCount = 1;
    // 缓存容量
    private int cacheCapacity = 25;
    // 缓存有效时间20小时
    private int maxCacheTimeSeconds = 72000;
    // 视频最大曝光次数
    int videoExposeMaxCount = 1;

    @Override
    protected final boolean isAsyncDispatch() {
        return false;
    }

    @Override
    public final void notifyError(ADError error, AdListeneable listener) {
        // The listener must be a FeedListNativeADListener or the cast fails; a null listener skips
        // both the report and the release.
        if (listener != null) {
            ((FeedListNativeADListener) listener).onADError(error);
            releaseIfNeeded();
        }
    }

    /**
     * Only when the loader exists and its com.sdk.key.ESP parameter has bit value 2048 does this
     * detach the listener and recycle the loader; callers run it after the listener has been told.
     */
    private void releaseIfNeeded() {
        boolean isEsp = loader != null && loader.hasParameterBitValue("com.sdk.key.ESP", 2048);
        Logger.info("FEDLSTNVEADDISCHER", "simpleRecycle enter , is auto release = " + isEsp);
        if (isEsp) {
            listener = FeedListNativeADListener.EMPTY;
            AdClientContext.simpleRecycle(loader);
        }
    }


    /**
     * @param handler     广告处理器
     * @param response    服务端返回的广告信息数据
     * @param listener    feed回调监听器
     * @throws AdSdkException 请求过程中发生异常
     */
    @Override
    public final void sendRequest(AdHandler handler,
                                  AdResponse response,
                                  AdListeneable listener) throws AdSdkException {
        // Stored on the instance because handleEvent, releaseIfNeeded and CacheCallbackTask read
        // or replace it later.
        this.listener = resolveListener(listener, FeedListNativeADListener.EMPTY);
        boolean cacheSuccess = false;
        try {
            // An AdSdkException here is only printed; any value not yet read keeps its default (1
            // request, 72000 seconds, 1 video exposure).
            response.getResponseData().resetCache();
            // The server's cache settings (init config) replace the defaults when it sends them.
            RemoteConfig remoteConfig = AdConfig.getInstance().getRemoteConfig();
            requestCount = remoteConfig.getInt(ConfigKeys.FEED_REQUEST_COUNT, requestCount);
            maxCacheTimeSeconds = remoteConfig.getInt(ConfigKeys.FEED_CACHE_SECONDS, maxCacheTimeSeconds);
            videoExposeMaxCount = remoteConfig.getInt(ConfigKeys.FEED_VIDEO_EXPOSE_MAX, videoExposeMaxCount);
            Logger.debug("FEDLSTNVEADDISCHER", "request count = " + requestCount +" , maxCacheTimeSeconds = " + maxCacheTimeSeconds + " , videoExporseMaxCount = " + videoExposeMaxCount);

        } catch (AdSdkException e) {
            e.printStackTrace();
        }
        boolean cacheSupported = isCacheSupported(loader, response);
        if (cacheSupported) {
            // The lookup keys by the loader's code id and the store in handleEvent keys by the
            // client request's code id; both must match for a cache hit.
            String cacheKey = loader.getCodeId();
            int localRequestCount = loader.getAdRequestCount();
            CacheCollection<CacheNode<NativeADData>> cacheCollection = getOrCreateCache(cacheKey, cacheCapacity);
            if (!cacheCollection.isEmpty()) {
                // Returns either exactly localRequestCount ads, already removed from the cache,
                // or, when too few are usable, an empty list that leaves the cache untouched.
                List<NativeADData> list = takeAvailableAds(cacheCollection, localRequestCount);
                Logger.debug("FEDLSTNVEADDISCHER", "tryUseCache total cached size = " + cacheCollection.size() + " , getlist from cache size = " + list.size());
                if (list != null && !list.isEmpty()) {
                    // Delivery is queued to the UI thread; the task then sets listener to EMPTY,
                    // so events handleEvent receives after that go nowhere.
                    ThreadUtils.runOnUiThread(new CacheCallbackTask(this, list));
                    // Compares what remains after removal with the server count: with requestCount
                    // 3 and 2 nodes left, cacheSuccess stays false and a network request still
                    // follows even though cached ads were queued.
                    if (cacheCollection.size() >= requestCount) {
                        cacheSuccess = true;
                    } else {
                        // 剩余缓存数量少于服务端请求数量，继续请求
                        Logger.debug("FEDLSTNVEADDISCHER", "surpse cacheCollection size(" + cacheCollection.size() + ") < request3rdSdkCount(" + requestCount +")");
                    }
                }
            } else {
                Logger.debug("FEDLSTNVEADDISCHER", "tryUseCache cached size 0");
            }
            // 从缓存中获取足够广告，直接返回
            if (cacheSuccess) {
                return;
            }

            // A requestCount of 0 or less keeps the loader's own request count.
            if (requestCount > 0) {
                // 按服务端请求数重置请求个数
                AdClientContext.resetAdRequestCount(loader, requestCount);
                Logger.debug("FEDLSTNVEADDISCHER", "reset ad request count,serverRequestCount = " + requestCount);
            }
        } else {
            Logger.debug("FEDLSTNVEADDISCHER", "not support cache");
        }
        // 如果不支持缓存或者本次请求使用缓存未满足请求数量，正常请求
        {
            handler.handleAd(response, listener);
        }
    }

    @Override
    protected final EventChain getScheduler() {
        return EventChains.Factory.getInstance().create(EventChains.FEED_LIST);
    }

    @Override
    protected final boolean handleEvent(String event, AdResponse response, Object content) {
        // Only "error" and "loaded" are acted on; true is returned for every event name.
        if ("error".equals(event)) {
            listener.onADError((ADError) content);
        } else if ("loaded".equals(event)) {
            // 入缓存时列表内容会被替换为包装对象
            List<NativeADData> dataList = (List<NativeADData>) content;
            Logger.debug("FEDLSTNVEADDISCHER", "clientFeedNativeListener = " + listener);
            boolean cacheSupported = isCacheSupported(loader, response);
            if (cacheSupported) {
                String cacheKey = response.getClientRequest().getCodeId();
                CacheCollection<CacheNode<NativeADData>> cacheCollection = getOrCreateCache(cacheKey, cacheCapacity);
                putIntoCache(dataList, cacheCollection);
            }
            listener.onAdLoaded(dataList);
            // 释放逻辑
            releaseIfNeeded();
        }
        return true;
    }

    /**
     * 跳过已释放的广告，其余放入缓存，并把dataList替换为包装后的对象
     *
     * @param cacheCollection 存入的缓存容器
     * @param dataList        入缓存的源数据
     * @return 始终为false
     */
    private boolean putIntoCache(List<NativeADData> dataList, CacheCollection<CacheNode<NativeADData>> cacheCollection) {
        // Each surviving ad gets its own node stamped with the current time and with the lifetime
        // and exposure limit read in sendRequest. The interceptor is both the node's data and the
        // list entry, so the object the client holds can find and remove its node.
        List<NativeADData> newDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            NativeADData nativeADData = dataList.get(i);
            if (nativeADData.isRecycled()) {
                continue;
            }
            CacheNode<NativeADData> node = CacheNode.create();
            node.putTime = System.currentTimeMillis();
            node.maxCacheSeconds = maxCacheTimeSeconds;
            node.accessCount = videoExposeMaxCount;

            CachedNativeAdDataInterceptor interceptor = new CachedNativeAdDataInterceptor(this, nativeADData, cacheCollection, node, nativeADData);
            node.data = interceptor;
            Logger.debug("FEDLSTNVEADDISCHER", "put cache,title = " + nativeADData.getTitle());
            cacheCollection.add(node);
            newDataList.add(interceptor);
        }
        Logger.debug("FEDLSTNVEADDISCHER", "total cache size = " + cacheCollection.size());
        // The list is replaced only after the loop, since the loop reads it by index.
        dataList.clear();
        dataList.addAll(newDataList);
        return false;
    }

    /**
     * 从cache中获取可用广告列表
     *
     * @param cacheCollection   缓存管理类
     * @param localRequestCount 当前请求个数
     * @return 可用的缓存广告
     */
    private static List<NativeADData> takeAvailableAds(CacheCollection<CacheNode<NativeADData>> cacheCollection, int localRequestCount) {
        // Example with 5 nodes and localRequestCount 2: node 0 is expired and marked, node 1 is an
        // unloaded video and stays, nodes 2 and 3 are taken and marked, and node 4 is skipped
        // because the list is full; 2 ads return and nodes 0, 2 and 3 are removed.
        int cacheSize = cacheCollection.size();
        List<NativeADData> dataList = new ArrayList<>();
        Logger.debug("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount = " + localRequestCount + " , total cache size = " + cacheSize);
        if (localRequestCount > cacheSize) {
            Logger.debug("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount > cacheSize");
            return Collections.EMPTY_LIST;
        }
        List<CacheNode<NativeADData>> removeables = new ArrayList<>();

        int expiredCount = 0;
        int recycledCount = 0;
        // 先检查所有广告是否存在过期、已释放的情况，如果有从缓存池中删除掉
        for (int i = 0; i < cacheSize; i++) {
            CacheNode<NativeADData> cacheNode = cacheCollection.get(i);
            NativeADData data = cacheNode.data;
            // 是否过期
            boolean expired = cacheNode.isExpired();
            // 是否已释放过
            boolean recycled = data.isRecycled();
            // 只要有一条非正常的，跳过当前循环进入下次循环
            if (expired || recycled) {
                if (expired) {
                    expiredCount++;
                }

                if (recycled) {
                    recycledCount++;
                }
                removeables.add(cacheNode);
                continue;
            }
            // After the list is full, the loop continues only to mark expired or recycled nodes.
            if (dataList.size() >= localRequestCount) {
                Logger.debug("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList continue, datalist is fill");
                continue;
            }
            // Unloaded videos are neither taken nor removed, so a later call can serve them.
            if (data.isVideoAd() && !data.isLoaded()) {
                Logger.debug("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList continue, AdData is video and no loaded");
                // 视频未加载完成，暂不使用
                continue;
            }
            Logger.debug("FEDLSTNVEADDISCHER", "available item = " + cacheNode + " , cacheData.title = " + data.getTitle() + " , cacheData.isRecycled = " + data.isRecycled());
            dataList.add(cacheNode.data);
            removeables.add(cacheNode);
        }
        Logger.debug("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList willRemoveListSize = " + removeables.size() + " , expiredCount = " + expiredCount + " , recycledCount = " + recycledCount);
        // With too few usable ads nothing is removed, expired and recycled nodes included.
        if (localRequestCount > dataList.size()) {
            Logger.debug("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount > newDataList.size()");
            return Collections.EMPTY_LIST;
        } else {
            // 批量删除
            if (removeables.size() > 0) {
                cacheCollection.removeAll(removeables);
            }
        }
        return dataList;
    }

    /**
     * Capacity is set only when a code id is first seen; later calls reuse that collection as it
     * is.
     */
    private static CacheCollection<CacheNode<NativeADData>> getOrCreateCache(String cacheKey, int cacheCapacity) {
        CacheCollection<CacheNode<NativeADData>> cacheCollection;
        if (cacheMap.containsKey(cacheKey)) {
            // 复用
            cacheCollection = cacheMap.get(cacheKey);
        } else {
            // 创建
            cacheCollection = CacheCollection.create(cacheCapacity, true);
            cacheMap.put(cacheKey, cacheCollection);
        }
        return cacheCollection;
    }

    /**
     * Set in sendRequest and used by handleEvent; once it is replaced with EMPTY, later callbacks
     * are dropped.
     */
    FeedListNativeADListener listener;


    /**
     * Wraps the client's view listener for one bound cached ad and removes its node on exposure,
     * unless the ad is a video still under the limit.
     */
    final class CacheExposureInterceptor extends NativeADCallbackInterceptor {
        private CacheCollection<CacheNode<NativeADData>> cacheCollection;
        private CacheNode<NativeADData> cacheNode;
        /**
         * Kept per wrapper; a new wrapper, and so a count of 0, is made each time the view is
         * bound.
         */
        private int exposedCount = 0;
        private CachedFeedListLoader loader;

        public CacheExposureInterceptor(NativeADListener originListener,
                                        CacheCollection<CacheNode<NativeADData>> cacheCollection,
                                        CacheNode<NativeADData> cacheNode) {
            super(originListener);
            loader = CachedFeedListLoader.this;
            this.cacheCollection = cacheCollection;
            this.cacheNode = cacheNode;
        }

        @Override
        protected final void onCallbackADClickedBefore() {

        }

        /**
         * With videoExposeMaxCount 3, a video stays cached after its first two exposures and is
         * removed on the third; with the default of 1, and for any non-video ad, the first
         * exposure removes it.
         */
        @Override
        protected final void onCallbackADExposedBefore() {
            // 是否允许继续使用：视频曝光次数未达到上限时可继续使用，否则移出缓存
            NativeADData iNativeAd = cacheNode.data;
            boolean continuedUse = false;
            Logger.debug("FEDLSTNVEADDISCHER", "onCallbackADExposedBefore enter, adTitle = " + iNativeAd.getTitle());
            if (iNativeAd.isVideoAd()) {
                exposedCount++;
                if (loader.videoExposeMaxCount > exposedCount) {
                    // 视频广告且曝光次数未达到上限
                    continuedUse = true;
                    Logger.debug("FEDLSTNVEADDISCHER", "continue to use(video ad , exposedCount = " + exposedCount + ") , videoExporseMaxCount = " + loader.videoExposeMaxCount);
                }
            }
            if (!continuedUse) {
                if (cacheCollection.contains(cacheNode)) {
                    cacheCollection.remove(cacheNode);
                    Logger.debug("FEDLSTNVEADDISCHER", "remove it(" + iNativeAd.getTitle() + ") , reason exposed ,surplus size = " + cacheCollection.size());
                }
            }
        }
    }
}
