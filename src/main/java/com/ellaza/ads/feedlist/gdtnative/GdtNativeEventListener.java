/*
 * Receives SDK native-ad events for one bound ad and turns them into analytics reports and client
 * callbacks. Each handler first checks whether the owning GdtNativeAdData is recycled and returns
 * silently if so. Otherwise it reads the owner's package-private fields directly. Exposure records
 * a timestamp and re-runs the owner's policy, and a later click measures its delay from that
 * timestamp.
 */
package com.ellaza.ads.feedlist.gdtnative;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.NativeADListener;
import com.ellaza.ads.loader.ServiceLocator;
import com.ellaza.ads.loader.request.ExposureService;
import com.ellaza.ads.e.c.logging.EventBuilder;
import com.ellaza.ads.v.downloadconfirm.DownloadConfirmHelper;
import com.ellaza.ads.strategy.policy.PolicyAdView;
import com.ellaza.ads.strategy.policy.StrategyLayout;
import com.ellaza.ads.v.policy.feedlist.AdViewCache;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

final class GdtNativeEventListener implements NativeADEventListener {
    private GdtNativeAdData owner;
    private NativeADListener listener;
    private NativeAdContainer container;

    GdtNativeEventListener(GdtNativeAdData owner, NativeADListener listener, NativeAdContainer container) {
        this.owner = owner;
        this.listener = listener;
        this.container = container;
    }

    @Override
    public final void onADClicked() {
        Logger.d("GDTNAD", "onADClicked enter");

        if (owner.isRecycled()) {
            Logger.d("GDTNAD", "onADClicked enter, adResponse is null");
            return;
        }

        long exposureTimeMillis = owner.exposeTimeMillis;
        // Stays 0 for a click before any exposure; for example, exposure at 10000 ms and a click
        // at 12500 ms gives 2500.
        int interval = 0;

        if (exposureTimeMillis != -1) {
            interval = (int) (System.currentTimeMillis() - exposureTimeMillis);
        }

        PolicyAdView policyAdView = owner.strategyAd;

        String clk_ste = "false";
        // Becomes true only when the strategy view has an activity and a valid strategy whose
        // layout enables the click strategy.
        if (policyAdView.getActivity() != null && policyAdView.getStrategy() != null && policyAdView.getStrategy().isValid()) {
            StrategyLayout strategyLayout = policyAdView.getStrategy().getLayout();
            if (strategyLayout != null && strategyLayout.clickStrategyEnabled) {
                clk_ste = "true";
            }
        }

        // Stays -1 when nativeAd is null.
        int clk_ad_type = -1; //应用广告为1，否则为2
        if (owner.nativeAd != null) {
            if (owner.nativeAd.isAppAd()) {
                clk_ad_type = 1;
            } else {
                clk_ad_type = 2;
            }
        }


        // Runs before the click event is reported and before the client listener is told of the
        // click.
        AdViewCache.applyStrategy(owner.strategyAd);

        EventBuilder.create("click", owner.adRequest)
                .append("clk_ste", clk_ste)
                .append("clk_tm", interval)
                .append("clk_ad_type", clk_ad_type)
                .append("expose_id", owner.exposeId)
                .report();

        listener.onADClicked();
    }

    @Override
    public final void onADError(AdError adError) {
        Logger.d("GDTNAD", "onADError enter , error = " + adError);
        if (owner.isRecycled()) {
            Logger.d("GDTNAD", "onADError enter, adResponse is null , adError = " + adError);
            return;
        }

        // Keeps the SDK's code and message; the client is notified before the error event is
        // reported.
        ADError error = new ADError(adError.getErrorCode(), adError.getErrorMsg());

        listener.onADError(error);

        EventBuilder.create(error, "error", owner.adRequest)
                .append("expose_id", owner.exposeId)
                .report();

    }

    @Override
    public final void onADExposed() {
        Logger.d("GDTNAD", "onADExposed enter");
        if (owner.isRecycled()) {
            Logger.d("GDTNAD", "onADExposed enter, adResponse is null");
            return;
        }

        // Sets the download-confirm listener again on each exposure, as bindAdToContainer does.
        DownloadConfirmHelper.setConfirmListener(owner.adRequest, owner.nativeAd);
        // Later clicks compute clk_tm against this time, and a second exposure overwrites it.
        owner.exposeTimeMillis = System.currentTimeMillis();

        EventBuilder.create("exposure", owner.adRequest)
                .append("expose_id", owner.exposeId)
                .report();

        listener.onADExposed();
        // Rebuilds the strategy on the same container with registerListener false, replacing the
        // owner's strategyAd and exposurePolicy.
        owner.applyPolicy(container, false);
        // Counts this exposure under the request's code id.
        ServiceLocator.get(ExposureService.class).recordExposure(owner.adRequest.getClientRequest().getCodeId());
    }

    @Override
    public final void onADStatusChanged() {
    }
}
