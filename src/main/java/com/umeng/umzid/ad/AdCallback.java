package com.umeng.umzid.ad;

import com.evveza.adreader.bean.ad.AdContent;

/**
 * 广告回调
 */
public interface AdCallback {

    /**
     * 展示
     */
    void showed(AdContent adContent);

    /**
     * 点击
     */
    void adClick();

    /**
     * 关闭
     */
    void closed();
}
