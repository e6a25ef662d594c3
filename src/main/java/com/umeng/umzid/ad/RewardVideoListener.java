/*
 * The callbacks RewardVideoRequest forwards: the video completed, skipped or closed. adConfLoaded
 * receives a loaded ad content list.
 */
package com.umeng.umzid.ad;

import android.content.Context;

import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.AdContentList;

/**
 * Listener of a RewardVideoRequest: the video watched to the end grants the reward.
 */
public interface RewardVideoListener {
    void onVideoCompleted(Context context, AdContent content);

    void onVideoSkipped(Context context, AdContent content);

    void adClosed(AdContent adContent);

    void adConfLoaded(AdContentList adConfList);
}
