/*
 * Handles the splash load result: on error it reports a failure unless silent. On success it
 * builds the splash view with skipping enabled and shows it if AdManager allows. Its fields are
 * later read by SplashInteractionListener, which reports clicks, closes and exposure for the same
 * content and container.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sogou.feedads.api.opensdk.SGAdError;
import com.sogou.feedads.api.opensdk.SGAdNative;
import com.sogou.feedads.api.opensdk.SGSplashAd;
import com.evveza.adreader.bean.ad.AdContent;

final class SplashLoadListener implements SGAdNative.SGSplashAdListener {

    final AdContent content;
    final boolean silent;
    final ViewGroup container;
    final Context context;

    SplashLoadListener(AdContent content, boolean silent, ViewGroup container, Context context) {
        this.content = content;
        this.silent = silent;
        this.container = container;
        this.context = context;
    }

    @Override
    public void onError(SGAdError sgAdError) {
        if (!silent) {
            AdManager.getInstance().onAdLoadFailed(content, 0, sgAdError.getErrorMessage());
        }
    }

    @Override
    public void onSGSplashLoad(SGSplashAd sgSplashAd) {
        View view = sgSplashAd
                .setCanSkip(true)
                .setCanSkip(true)
                .getSGSplashView(new SplashInteractionListener(this));
        // A null view ends the load with no report.
        if (view != null) {
            // When showing is refused, the view is never added; the load is reported to BiReporter
            // instead, only if a context exists.
            if (AdManager.getInstance().canShow(content)) {
                container.addView(view);
                AdEcpmLevel level = new AdEcpmLevel(null);
                level.setAdContent(content);
                AdManager.getInstance().showNativeAd(content, null, level);
            } else {
                if (context != null) {
                    BiReporter.reportAdLoadResult(context, content, true, "");
                }
            }
        }
    }

}
