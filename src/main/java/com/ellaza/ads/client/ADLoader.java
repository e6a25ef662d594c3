/*
 * One client ad request: its context, code id, random request id, ad type and count, plus options
 * such as video config, size, cache and download-dialog flags and free-form ExtParameters.
 * Constructing a loader first initialises AdClientContext. The AdRequestListener that handles the
 * request is attached with setRecycler, and recycle marks the loader recycled and releases that
 * listener. Subclasses set options through the protected setters, and the count can be changed
 * only inside the package, which is what AdClientContext.resetAdRequestCount uses.
 */
package com.ellaza.ads.client;

import android.content.Context;

import com.ellaza.ads.c.VideoConfig;
import com.ellaza.ads.c.feedlist.ADSize;
import com.ellaza.ads.handler.AdRequestListener;
import com.ellaza.ads.handler.AdToggle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 一次客户端广告请求：保存请求参数，持有处理它的请求对象，回收时一并释放
 */
public class ADLoader {
    private final Context context;
    private final String codeId;
    /**
     * Generated once per loader, so every request instance carries a distinct id.
     */
    private final String requestId = UUID.randomUUID().toString();
    private final AdType adType;
    private int adRequestCount;
    private VideoConfig videoConfig;
    private ADSize adSize;
    private boolean supportCache;
    private boolean supportVideo;
    private boolean supportDownloadDialog;
    /**
     * No method of this class changes it, so it stays ENABLED_TOGGLE.
     */
    private AdToggle adRetryPolicy = AdToggle.ENABLED_TOGGLE;
    private final ExtParameters extParameters = new ExtParameters();
    /**
     * Both are volatile, so a recycle on one thread is seen by threads that check isRecycled or
     * set a recycler.
     */
    private volatile boolean recycled;
    private volatile AdRequestListener recycler;

    public ADLoader(Context context, AdType adType, String codeId, int adRequestCount) {
        // Runs before any field is set; init ignores a null context and returns early once the
        // same application context has been recorded.
        AdClientContext.init(context);
        this.context = context;
        this.adType = adType;
        this.codeId = codeId;
        this.adRequestCount = adRequestCount;
    }

    public final boolean isRecycled() {
        return recycled;
    }

    /**
     * 回收请求：释放处理它的请求对象，之后的请求直接返回错误
     */
    public final boolean recycle() {
        recycled = true;
        // Read and cleared before release, so a second recycle finds null and does not release the
        // same listener again.
        AdRequestListener r = recycler;
        recycler = null;
        if (r != null) {
            r.release();
        }
        return true;
    }

    /**
     * A recycler set after recycle has already run is released only if recycle is called again.
     */
    public final void setRecycler(AdRequestListener recycler) {
        this.recycler = recycler;
    }

    public final AdToggle getAdRetryPolicy() {
        return adRetryPolicy;
    }

    public final String getCodeId() {
        return codeId;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final int getAdRequestCount() {
        return adRequestCount;
    }

    final void setAdRequestCount(int count) {
        this.adRequestCount = count;
    }

    public final Context getContext() {
        return context;
    }

    public final VideoConfig getVideoConfig() {
        // Never returns null; it falls back to the shared default config.
        return videoConfig == null ? VideoConfig.DEFAULT : videoConfig;
    }

    protected final void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
        // supportVideo follows whether a config was given, so passing null also turns video
        // support off.
        this.supportVideo = videoConfig != null;
    }

    public final ADSize getAdSize() {
        return adSize;
    }

    protected final void setAdSize(ADSize adSize) {
        this.adSize = adSize;
    }

    public final boolean isSupportCache() {
        return supportCache;
    }

    protected final void setSupportCache(boolean supportCache) {
        this.supportCache = supportCache;
    }

    public final boolean isSupportVideo() {
        return supportVideo;
    }

    public final boolean isSupportDownloadDialog() {
        return supportDownloadDialog;
    }

    protected final void setSupportDownloadDialog(boolean supportDownloadDialog) {
        this.supportDownloadDialog = supportDownloadDialog;
    }

    public final boolean hasParameterBitValue(String key, int bit) {
        Object value = extParameters.getObject(key);
        // True only when the value is an Integer with every bit of bit set: a stored 6 gives true
        // for bit 2 and false for bit 1, since 6 & 1 is 0. A missing key or a non-Integer value
        // gives false.
        return value instanceof Integer && (((Integer) value) & bit) == bit;
    }

    public final AdType getAdType() {
        return adType;
    }

    public final ExtParameters getExtParameters() {
        return extParameters;
    }

    @Override
    public String toString() {
        return "ADLoader{codeId='" + codeId + "', adType=" + adType + ", count=" + adRequestCount + ", recycled=" + recycled + '}';
    }

    /**
     * 广告类型
     */
    public enum AdType {
        SPLASH("splash"), BANNER("banner"), INTERSTITIAL("interstitial"), REWARD_VIDEO("reward_video"),
        FEED_LIST("feedlist"), NATIVE_FEED_LIST("feedlist_native");

        private final String stringValue;

        AdType(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    /**
     * 附加参数
     */
    public static final class ExtParameters {
        /**
         * Plain HashMap: not synchronized, and null keys and values are accepted.
         */
        private final Map<String, Object> values = new HashMap<>();

        public Object getObject(String key) {
            return values.get(key);
        }

        public ExtParameters put(String key, Object value) {
            values.put(key, value);
            return this;
        }
    }
}
