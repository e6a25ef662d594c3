/*
 * Holds the server's ad answer: data source, slot config, third-party app id and flags, and the
 * per-ad config. A response is empty exactly when meta is null. getMeta and getSlotConfig throw
 * AdSdkException for missing parts. getSdk3rdConfig never throws and fills in only what is
 * present.
 */
package com.ellaza.ads.response;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.handler.basic.AdConfig;

import java.io.Serializable;

/**
 * 服务端广告应答：数据来源、广告位配置、三方SDK配置
 */
public final class AdResponseData implements Serializable {
    /**
     * Used for failed queries: meta and slotConfig are null, so isEmpty is true and getMeta and
     * getSlotConfig throw.
     */
    public static final AdResponseData DEFAULT = new AdResponseData(null, null, null, false, false, new AdConfig(0));

    private final Meta meta;
    private final SlotConfig slotConfig;
    private final String appId;
    private final boolean sdk;
    private final boolean requestCache;
    private final AdConfig adConfig;

    public AdResponseData(Meta meta, SlotConfig slotConfig, String appId, boolean sdk, boolean requestCache,
                       AdConfig adConfig) {
        this.meta = meta;
        this.slotConfig = slotConfig;
        this.appId = appId;
        this.sdk = sdk;
        this.requestCache = requestCache;
        this.adConfig = adConfig;
    }

    /**
     * Depends on meta alone, so a response with meta but no slot config is not empty.
     */
    public boolean isEmpty() {
        return meta == null;
    }

    public boolean isSdk() {
        return sdk;
    }

    public boolean isRequestCache() {
        return requestCache;
    }

    /**
     * Throws instead of returning null, so callers such as createHandler fail at once on an empty
     * response.
     */
    public Meta getMeta() throws AdSdkException {
        if (meta == null) {
            throw new AdSdkException("response is empty");
        }
        return meta;
    }

    /**
     * 空应答没有可用的缓存配置
     */
    public void resetCache() throws AdSdkException {
        // Its only effect is the getMeta check, which throws for an empty response and does
        // nothing otherwise.
        getMeta();
    }

    public SlotConfig getSlotConfig() throws AdSdkException {
        if (slotConfig == null) {
            throw new AdSdkException("slot config is empty");
        }
        return slotConfig;
    }

    /**
     * 三方SDK的应用id、广告位id和来源
     */
    public Sdk3rdConfig getSdk3rdConfig() {
        // For DEFAULT only the null app id is set; slot id and source are left at Sdk3rdConfig's
        // defaults.
        Sdk3rdConfig config = new Sdk3rdConfig();
        config.setAppId(appId);
        if (slotConfig != null) {
            config.setSlotId(slotConfig.getSlotId());
        }
        if (meta != null) {
            config.setSource(meta.getDataSource());
        }
        return config;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    @Override
    public String toString() {
        // Leaves out appId, requestCache and adConfig.
        return "AdResponseData{meta=" + meta + ", slot=" + slotConfig + ", sdk=" + sdk + '}';
    }

    /**
     * 数据来源（100 = GDT）
     */
    public static final class Meta implements Serializable {
        /**
         * Compared with 100 in createHandler to pick a handler.
         */
        private final int dataSource;

        public Meta(int dataSource) {
            this.dataSource = dataSource;
        }

        public int getDataSource() {
            return dataSource;
        }

        @Override
        public String toString() {
            return "Meta{dataSource=" + dataSource + '}';
        }
    }

    /**
     * 广告位配置
     */
    public static final class SlotConfig implements Serializable {
        /**
         * Read from the reply's "apiOrSdkAdType", 0 when missing.
         */
        private final int apiOrSdkAdType;
        private final String slotId;

        public SlotConfig(int apiOrSdkAdType, String slotId) {
            this.apiOrSdkAdType = apiOrSdkAdType;
            this.slotId = slotId;
        }

        public int getApiOrSdkAdType() {
            return apiOrSdkAdType;
        }

        public String getSlotId() {
            return slotId;
        }

        @Override
        public String toString() {
            return "SlotConfig{type=" + apiOrSdkAdType + ", slotId='" + slotId + "'}";
        }
    }
}
