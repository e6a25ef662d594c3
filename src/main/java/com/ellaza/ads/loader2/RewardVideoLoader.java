/*
 * Requests reward video ads and relays the handler's events to the client's RewardVideoADListener.
 * The event chain is the factory's REWARD_VIDEO chain plus four video events. sendRequest stores
 * the resolved listener, and handleEvent maps each event name to a listener call. Loaded and
 * cached events also mark a BasicRewardVideoListener ready when their content is an AdConfig.
 */
package com.ellaza.ads.loader2;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.video.RewardVideoADListener;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.handler.basic.AdConfig;
import com.ellaza.ads.core.handler.basic.BasicRewardVideoListener;
import com.ellaza.ads.loader.EventChains;
import com.ellaza.ads.response.AdResponse;

public class RewardVideoLoader extends AdRequest {

    public static boolean loadRewardVideo(ADLoader loader, AdListeneable listener) {
        return new RewardVideoLoader(loader).requestAd(listener);
    }

    @Override
    protected final boolean isAsyncDispatch() {
        return false;
    }

    private RewardVideoLoader(ADLoader loader) {
        super(loader);
    }

    @Override
    protected final EventChain getScheduler() {
        // The four video events are appended to whatever the factory chain already lists;
        // handleEvent ignores any name it has no case for.
        return EventChains.Factory.getInstance().create(EventChains.REWARD_VIDEO)
                .add("video_reward")
                .add("video_completed")
                .add("video_loaded")
                .add("video_cached");
    }

    private RewardVideoADListener listener;

    @Override
    public final void sendRequest(AdHandler handler,
                                  AdResponse response,
                                  AdListeneable listener) throws AdSdkException {
        // handleEvent calls the field, not the parameter, so it is set before the handler is given
        // the request.
        this.listener = resolveListener(listener, RewardVideoADListener.EMPTY);
        handler.handleAd(response, listener);
    }

    @Override
    public final void notifyError(ADError error, AdListeneable listener) {
        if (listener != null) {
            ((RewardVideoADListener) listener).onADError(error);
        }
    }

    @Override
    protected final boolean handleEvent(String event, AdResponse response, Object content) {
        if ("error".equals(event)) {
            listener.onADError((ADError) content);
        } else if ("dismiss".equals(event)) {
            listener.onAdDismissed();
        } else if ("click".equals(event)) {
            listener.onAdClicked();
        } else if ("show".equals(event)) {
            listener.onAdShow();
        } else if ("exposure".equals(event)) {
            listener.onAdExposure();
        } else if ("video_reward".equals(event)) {
            listener.onAdReward();
        } else if ("video_completed".equals(event)) {
            listener.onAdVideoCompleted();
        } else if ("video_loaded".equals(event)) {
            // markReady runs before onAdLoaded, so a client reacting to onAdLoaded already sees
            // the ad marked ready; other listener types or content skip the mark but still get
            // onAdLoaded.
            if (listener instanceof BasicRewardVideoListener&&content!=null&&content instanceof AdConfig) {
                ((BasicRewardVideoListener) listener).markReady();
            }
            listener.onAdLoaded();
        } else if ("video_cached".equals(event)) {
            // A cached event only marks readiness and calls no listener method.
            if (listener instanceof BasicRewardVideoListener&&content!=null&&content instanceof AdConfig) {
                ((BasicRewardVideoListener) listener).markReady();
            }
        }
        return true;
    }
}
