package com.ellaza.ads.holder;

/**
 * 已加载的广告
 */
public interface AdHolder {
}
