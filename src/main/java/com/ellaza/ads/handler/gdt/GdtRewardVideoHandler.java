/*
 * Loads a GDT reward video for the response's slot id and shows it on the loader's activity; each
 * SDK callback goes through one dispatch helper as an event on the response, e.g. reward as
 * video_reward, completion as video_completed and close as dismiss.
 */
package com.ellaza.ads.handler.gdt;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.Event;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.base.thread.event.EventHelper;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.handler.basic.BaseAdHandler;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.Sdk3rdConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * GDT reward video: played over the request's activity once cached; the SDK callbacks become the
 * reward video's events (loaded and cached carry the response's AdConfig).
 */
public final class GdtRewardVideoHandler extends BaseAdHandler {
    private RewardVideoAD video;

    @Override
    protected EventChain createEventChain() {
        // A fresh chain for type 2; only the feed list type adds loaded, so this chain holds the
        // six shared names.
        return EventChains.Factory.getInstance().create(EventChains.REWARD_VIDEO);
    }

    @Override
    protected void handleAd(final AdResponse response, AdListeneable listener, Sdk3rdConfig config) throws AdSdkException {
        try {
            // Construction needs only a context; an activity is looked up later, when showing.
            video = new RewardVideoAD(adLoader.getContext(), config.getSlotId(), new RewardVideoADListener() {
                public void onADLoad() {
                    dispatch("video_loaded", response.getResponseData().getAdConfig());
                }

                public void onVideoCached() {
                    dispatch("video_cached", response.getResponseData().getAdConfig());
                    // Playback starts right after the cached event is dispatched, never at plain
                    // load.
                    video.showAD(AdClientContext.getActivity(adLoader, null));
                }

                public void onADShow() {
                    dispatch("show", null);
                }

                public void onADExpose() {
                    dispatch("exposure", null);
                }

                public void onReward(Map<String, Object> map) {
                    // The SDK's reward details are not passed on; the event has no extra.
                    dispatch("video_reward", null);
                }

                public void onADClick() {
                    dispatch("click", null);
                }

                public void onVideoComplete() {
                    dispatch("video_completed", null);
                }

                public void onADClose() {
                    dispatch("dismiss", null);
                }

                public void onError(AdError error) {
                    dispatch("error", new ADError(error.getErrorCode(), error.getErrorMsg(), 100));
                }
            });
            video.loadAD();
        } catch (Exception e) {
            // Failures while building or starting the load are wrapped with code 11; errors the
            // SDK reports later arrive through onError instead.
            throw new AdSdkException(11, e);
        }
    }

    private void dispatch(String action, Object extra) {
        // Uses the adResponse field set by the base class, the same object as the response passed
        // to handleAd.
        EventHelper.dispatch(Event.create(action, adResponse, extra));
    }
}
