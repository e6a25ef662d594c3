package com.ellaza.ads.loader.request;

/**
 * 广告管理约定
 */
public interface AdManager {
    /**
     * 加载或展示策略
     */
    interface Policy {
    }
}
