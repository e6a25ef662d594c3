/*
 * Immutable, serializable per-response ad settings; it carries only the download confirm setting,
 * as an int fixed at construction.
 */
package com.ellaza.ads.handler.basic;

import java.io.Serializable;

/**
 * 单次应答的广告配置
 */
public final class AdConfig implements Serializable {
    private final int downloadConfirmSetting;

    public AdConfig(int downloadConfirmSetting) {
        this.downloadConfirmSetting = downloadConfirmSetting;
    }

    public int getDownloadConfirmSetting() {
        return downloadConfirmSetting;
    }
}
