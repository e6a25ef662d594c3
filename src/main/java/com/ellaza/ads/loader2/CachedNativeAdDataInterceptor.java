/*
 * Wraps a cached native ad so that the client's actions on it keep the shared feed cache in step.
 * Binding a view replaces the client's listener with the loader's CacheExposureInterceptor for
 * this node. Release removes the node from its collection before the wrapped ad itself is
 * released. Media-view binding passes its listener through untouched.
 */
package com.ellaza.ads.loader2;

import android.view.View;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.client.NativeADListener;
import com.ellaza.ads.client.NativeAdDataInterceptor;
import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;
import com.ellaza.ads.collection.CacheCollection;
import com.ellaza.ads.cache.CacheNode;

final class CachedNativeAdDataInterceptor extends NativeAdDataInterceptor {

    private NativeADData adData;
    private CachedFeedListLoader loader;
    private CacheCollection<CacheNode<NativeADData>> cacheCollection;
    private CacheNode<NativeADData> cacheNode;

    CachedNativeAdDataInterceptor(CachedFeedListLoader loader, NativeADData iNativeAd, CacheCollection<CacheNode<NativeADData>> cacheCollection, CacheNode<NativeADData> cacheNode, NativeADData adData) {
        super(iNativeAd);
        this.loader = loader;
        this.cacheCollection = cacheCollection;
        this.cacheNode = cacheNode;
        this.adData = adData;
    }

    @Override
    protected final NativeADMediaListener onHandleBindMediaViewBefore(MediaADView container,
                                                                NativeADMediaListener listener,
                                                                NativeADData iNativeAd) {
        return listener;
    }

    @Override
    protected final NativeADListener onHandleBindViewBefore(View container, NativeADListener listener, NativeADData iNativeAd) {
        // Needs the loader instance both to create the inner class and for the exposure limit the
        // wrapper reads at exposure time.
        return loader.new CacheExposureInterceptor(listener,cacheCollection,cacheNode);
    }

    @Override
    public final boolean release() {
        Logger.debug("FEDLSTNVEADDISCHER", "release enter, adTitle = " + adData.getTitle());
        // The node is removed before super.release(). The contains check means a second release,
        // or a release after the node was taken or exposed, leaves the cache alone.
        if (cacheCollection.contains(cacheNode)) {
            cacheCollection.remove(cacheNode);
            Logger.debug("FEDLSTNVEADDISCHER", "remove it(" + adData.getTitle() + ") , reason release , surplus size = " + cacheCollection.size());
        }
        return super.release();
    }
}
